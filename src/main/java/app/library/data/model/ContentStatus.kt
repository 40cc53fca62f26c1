package app.library.data.model

import com.google.gson.annotations.SerializedName

/** Body of the student content tracking request (StudentGroupApi.trackStudentContent). */
class ContentStatus(
    @SerializedName("content_id") val contentId: String = "",
    @SerializedName("user_id") val userId: Int = 0,
    @SerializedName("start_time") val startTime: String = "",
    @SerializedName("end_time") val endTime: String = "",
    @SerializedName("duration") val duration: Int = 0,
    @SerializedName("lesson_id") val lessonId: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("file_path") val filePath: String? = null,
    @SerializedName("student_id") val studentId: Int = 0
)
