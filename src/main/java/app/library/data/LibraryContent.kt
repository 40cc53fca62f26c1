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

    /** The create/update request a CreateContentWorker sends (Gson JSON in its input). */
    class ContentModelBuilder(
        @SerializedName("creator_id") var creatorId: Long = 0,
        @SerializedName("type") var type: String? = null,
        @SerializedName("mime_type") var mimeType: String? = null,
        path: String? = null
    ) {
        @SerializedName("file_path") var filePath: String? = path
        @SerializedName("content_id") var contentId: Long = 0
        @SerializedName("library_id") var libraryId: Long? = null
        @SerializedName("live_class_id") var liveClassId: Long? = null
        @SerializedName("title") var title: String? = null
        @SerializedName("text") var text: String? = null
        @SerializedName("name") var name: String? = null
    }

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

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<LibraryContent> {
        override fun createFromParcel(source: Parcel): LibraryContent = Gson().fromJson(source.readString(), LibraryContent::class.java)
        override fun newArray(size: Int): Array<LibraryContent?> = arrayOfNulls(size)
    }
}
