package app.assignment2

import com.google.gson.annotations.SerializedName

/**
 * Carries an assignment request body for Gson. Every property is a nullable String that defaults
 * to null, so callers fill only the fields one request needs, and each JSON key equals its
 * property name. With Gson's default settings, null fields are left out of the JSON. As a data
 * class it offers value equality and copy.
 */
data class AssignmentRequest(
    @SerializedName("title") var title: String? = null,
    @SerializedName("description") var description: String? = null,
    @SerializedName("assignmentId") var assignmentId: String? = null,
    @SerializedName("fileType") var fileType: String? = null,
    @SerializedName("teacherId") var teacherId: String? = null,
    @SerializedName("studentId") var studentId: String? = null,
    @SerializedName("createdDate") var createdDate: String? = null,
    @SerializedName("contentId") var contentId: String? = null,
    @SerializedName("filePath") var filePath: String? = null,
    @SerializedName("fileName") var fileName: String? = null,
    @SerializedName("contentType") var contentType: String? = null,
    @SerializedName("userId") var userId: String? = null,
    @SerializedName("createdBy") var createdBy: String? = null,
    @SerializedName("createdAt") var createdAt: String? = null
)
