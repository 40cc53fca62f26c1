/*
 * Gson models for an assignment's id and title and a timeline's attributes, named after the
 * server's JSON fields.
 */
package app.assignment

import com.google.gson.annotations.SerializedName

data class AssignmentItem(
    @SerializedName("Assignment_ID") var assignmentId: Int = 0,
    @SerializedName("Title") var title: String? = null
)

data class Timeline(@SerializedName("attributes") var attributes: AssignmentStatus? = null)
