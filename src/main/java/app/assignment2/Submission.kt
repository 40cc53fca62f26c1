/*
 * Gson model of a student's submission for an assignment parameter, mapped through the JSON names
 * in each SerializedName.
 */
package app.assignment2

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. When Gson
 * builds the object through it, a missing key leaves 0 or an empty string. Being internal, the
 * constructor can't be called from other modules. lastUpdateTs is a String here, unlike the Long
 * timestamp in Result.
 */
data class Submission internal constructor(@field:SerializedName("assignmentId")
                                           var assignmentId: Int = 0,
                                           @field:SerializedName("content")
                                           var content: String = "",
                                           @field:SerializedName("contentPath") var contentPath: String = "",
                                           @field:SerializedName("contentType")
                                           var contentType: String = "",
                                           @field:SerializedName("lastUpdateTs")
                                           var lastUpdateTs: String = "",
                                           @field:SerializedName("paramaterId")
                                           var parameterId: String = "",
                                           @field:SerializedName("result") var result: Int = 0,
                                           @field:SerializedName("studentActivityId")
                                           var studentActivityId: Int = 0,
                                           @field:SerializedName("studentId")
                                           var studentId: Int = 0)
