/*
 * Models a library or live-class content item, with JSON names fixed by @SerializedName, and nests
 * the request bodies for creating content and adding subjects and topics. Every primary
 * constructor parameter has a default, so Kotlin adds a no-argument constructor. Gson uses it, so
 * a key missing from the JSON leaves the default, for example position 0. Body fields are set by
 * Gson or by the secondary constructors. Parcelable writes the whole object as one Gson JSON
 * string.
 */
package app.library.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/** One library / live-class content; also holds the requests the library and course screens send. */
class LibraryContent(
    @SerializedName("id") var id: String = "",
    @SerializedName("content_id") var contentId: String? = null,
    @SerializedName("position") var position: Int = 0,
    @SerializedName("name") var name: String? = null,
    @SerializedName("title") var title: String? = null,
    @SerializedName("description") var description: String? = null,
    @SerializedName("type") var type: String? = null,
    @SerializedName("mime_type") var mimeType: String? = null,
    @SerializedName("file_path") var filePath: String? = null,
    @SerializedName("library_id") var libraryId: Long? = null,
    @SerializedName("staff_id") var staffId: String? = null,
    @SerializedName("question_count") var questionCount: String? = null,
    @SerializedName("assessment_settings") var assessmentSettings: String? = null,
    @SerializedName("work_flow") var workFlow: String? = null,
    @SerializedName("assessment_id") var assessmentId: Int? = null,
    @SerializedName("user_id") var userId: Long? = null
) : Parcelable {
    @SerializedName("url") var url: String? = null
    @SerializedName("subject") var subject: String? = null
    @SerializedName("level") var level: String? = null
    @SerializedName("remark") var remark: String? = null
    @SerializedName("institution_id") var institutionId: String? = null
    @SerializedName("last_updated_id") var lastUpdatedId: String? = null
    @SerializedName("time_stamp") var timeStamp: String? = null
    @SerializedName("order") var order: String? = null
    /**
     * Nested assessments travel inside the same JSON string when the content is parcelled.
     */
    @SerializedName("assessments") var assessments: List<ContentAssessment>? = null
    @SerializedName("thumbnail") var thumbnail: String? = null
    /**
     * A plain Boolean, so a missing key reads as false.
     */
    @SerializedName("is_full_content") var isFullContent: Boolean = false
    @SerializedName("creation_date") var creationDate: String? = null
    @SerializedName("lesson_id") var lesson_id: String? = null

    /** An assessment opened in a content viewer (StudentLibAssessmentActivity). */
    constructor(name: String?, id: Int, type: String, url: String?, thumbnail: String?, isFullContent: Boolean, creationDate: String?, assessmentId: String) :
        this(id = id.toString(), name = name, type = type, assessmentId = assessmentId.toIntOrNull()) {
        // The Int id becomes text, and the assessment id text becomes an Int. Text that is not a
        // whole number, such as "12a", leaves assessmentId null.
        this.url = url; this.thumbnail = thumbnail; this.isFullContent = isFullContent; this.creationDate = creationDate
    }

    /** An assessment edited as a content (LibraryDashboardActivity.onEdit), its file and type as the content rows carry theirs: "image", "video" or "audio" by the file's MIME type, else its extension ("pdf", "doc"). */
    constructor(id: String?, position: Int, name: String, description: String?, url: String?, staffId: String, timeStamp: String?, order: String?) :
        this(id = id ?: "", position = position, name = name, title = name, description = description, type = android.webkit.MimeTypeMap.getFileExtensionFromUrl(url ?: "").let { ext ->
            android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)?.substringBefore('/')?.takeIf { it in arrayOf("image", "video", "audio") } ?: ext }, filePath = url, staffId = staffId) {
        // A null id becomes "", name fills both name and title, and url is stored as both filePath
        // and url. For "…/clip.mp4" the extension "mp4" maps to "video/mp4", so type is "video".
        // For "…/notes.pdf" the MIME type starts with "application", which is not in the list, so
        // type is "pdf". A null url yields "".
        this.url = url; this.timeStamp = timeStamp; this.order = order
    }

    class ContentAssessment(
        val id: String? = null, val name: String? = null, val institutionId: String? = null, val lastUpdatedId: String? = null,
        val timeStamp: String? = null, val totalStudent: Long? = null, val mimeType: String? = null, val filePath: String? = null,
        val remark: String? = null, val extra: String? = null
    ) {
        /**
         * Has no field of its own, so Gson neither reads nor writes title.
         */
        val title: String? get() = name
    }

    /** The create/update request a CreateContentWorker sends (Gson JSON in its input). */
    class ContentModelBuilder(
        @SerializedName("creator_id") var creatorId: Long = 0,
        @SerializedName("type") var type: String? = null,
        @SerializedName("mime_type") var mimeType: String? = null,
        path: String? = null
    ) {
        /**
         * path is a plain constructor parameter, copied here so it serializes under "file_path".
         */
        @SerializedName("file_path") var filePath: String? = path
        /**
         * Non-null ids default to 0 and are always written. Nullable ones such as libraryId are
         * left out when null, since Gson skips nulls by default.
         */
        @SerializedName("content_id") var contentId: Long = 0
        @SerializedName("library_id") var libraryId: Long? = null
        @SerializedName("live_class_id") var liveClassId: Long? = null
        @SerializedName("title") var title: String? = null
        @SerializedName("text") var text: String? = null
        @SerializedName("name") var name: String? = null
        @SerializedName("institution_id") var institutionId: String? = null
        @SerializedName("remark") var remark: String? = null
        /**
         * Defaults to 0 unless the caller sets a count.
         */
        @SerializedName("member_count") var memberCount: Long = 0
        @SerializedName("user_id") var userId: Long = 0

        class Result(val message: String? = null)

        /** The server's answer to a content's assessment lookup (AssignmentViewModel.assessmentOutcome). */
        class Holder(val content: Content) {
            /**
             * All values are nullable, so a reply lacking a field still parses.
             */
            class Content(val userId: String?, val name: String?, val institutionId: String?, val totalStudent: Int?, val type: String?)
        }
    }

    /**
     * As a data class it compares by its three fields, and the ids are sent as JSON numbers.
     */
    data class AddSubjectRequest(
        @SerializedName("subject_name") val subjectName: String,
        @SerializedName("institution_id") val institutionId: Long,
        @SerializedName("user_id") val userId: Long
    )

    data class AddTopicRequest(
        @SerializedName("subject_id") val subjectId: Long,
        @SerializedName("topic_name") val topicName: String,
        @SerializedName("institution_id") val institutionId: Long,
        @SerializedName("user_id") val userId: Long
    )

    /**
     * The whole object, nested assessments included, is written as one string.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<LibraryContent> {
        /**
         * Reads back the single string writeToParcel wrote and lets Gson rebuild the object.
         */
        override fun createFromParcel(source: Parcel): LibraryContent = Gson().fromJson(source.readString(), LibraryContent::class.java)
        override fun newArray(size: Int): Array<LibraryContent?> = arrayOfNulls(size)
    }
}
