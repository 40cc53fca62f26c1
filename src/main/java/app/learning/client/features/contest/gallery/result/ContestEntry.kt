/*
 * Models a contest entry reply, where marks or reportUrl may be null. ContestReportFragment shows
 * a null mark as not marked yet and gives rows without a report no action. StoragePermissions
 * lists the write-storage permission.
 */
package app.learning.client.features.contest.gallery.result

/** A contest entry the user sent (story, photos or speech), its marks and the page of its report. */
class ContestEntry(
    val fileType: String = "",
    val fileName: String = "",
    val fileUrl: String = "",
    val marks: String? = null,
    val reportUrl: String? = null
) {
    class ContestEntryResponse(val responseList: List<ContestEntry>? = null)
}

object StoragePermissions {
    val permissions = arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
}
