package app.library.data

import com.google.gson.annotations.SerializedName

/** Library content; holds the subject/topic requests the course screens send. */
class LibraryContent {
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
}
