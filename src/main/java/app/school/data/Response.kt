/*
 * Holds the result of createGroup; missing fields leave status null and groupId 0.
 */
package app.school.data

import com.google.gson.annotations.SerializedName

data class Response(
    @field:SerializedName("STATUS")
    var status: String? = null,

    @field:SerializedName("GROUP_ID")
    var groupId: Int = 0
)
