/*
 * Gson request bodies that assign one item to groups and students. The two classes send the same
 * JSON keys, including group_flag as a caller-chosen string, and differ only in whether id is an
 * Int or a Long.
 */
package app.client.core.request

import com.google.gson.annotations.SerializedName

/** Gives a library content / assessment [id] to groups or students; [groupFlag] tells which list the screen filled. */
class AssignIntRequest(
    @SerializedName("group_ids") val groupIds: List<Int>,
    @SerializedName("student_ids") val studentIds: List<Int>,
    @SerializedName("id") val id: Int,
    @SerializedName("group_flag") val groupFlag: String
)

class AssignLongRequest(
    @SerializedName("group_ids") val groupIds: List<Int>,
    @SerializedName("student_ids") val studentIds: List<Int>,
    @SerializedName("id") val id: Long,
    @SerializedName("group_flag") val groupFlag: String
)
