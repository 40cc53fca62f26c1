/*
 * Nests the Gson model of a student's answer file in an otherwise empty ContentDetail; each
 * property maps one snake_case JSON key, and all but user_id may be null.
 */
package app.assignment.detail.data

import com.google.gson.annotations.SerializedName

class ContentDetail {
    /** A student's answer file as StudentUploadWorker reads it (app.library.data.LibraryContent JSON). */
    class LibraryContent(
        @SerializedName("user_id") val userId: Long,
        @SerializedName("library_id") val libId: Int?,
        @SerializedName("mime_type") val libName: String?,
        @SerializedName("file_path") val libPath: String?
    )
}
