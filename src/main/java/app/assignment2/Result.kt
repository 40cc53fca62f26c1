/*
 * Gson model of one result entry for a student on an assignment. @field: puts each SerializedName
 * on the backing field, where Gson reads it. The keys keep the server's spelling, so
 * "paramaterName" maps to parameter; properties can be renamed, but keys cannot.
 */
package app.assignment2

import com.google.gson.annotations.SerializedName

data class Result(@field:SerializedName("assignmentID")
                  var assignmentId: String,
                  @field:SerializedName("lastUpdateTS")
                  var timeStamp: Long,
                  @field:SerializedName("lastupdateId")
                  var lastUpdatedId: String,
                  @field:SerializedName("marksId")
                  var marksId: Int,
                  @field:SerializedName("paramaterName")
                  var parameter: String,
                  @field:SerializedName("remarks")
                  var remarks: String,
                  @field:SerializedName("result")
                  var result: String,
                  @field:SerializedName("studentID")
                  var studentId: String)
