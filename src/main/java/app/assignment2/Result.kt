package app.assignment2

import com.google.gson.annotations.SerializedName as b

data class Result(@field:b("assignmentID")
                  var assignmentId: String,
                  @field:b("lastUpdateTS")
                  var timeStamp: Long,
                  @field:b("lastupdateId")
                  var lastUpdatedId: String,
                  @field:b("marksId")
                  var marksId: Int,
                  @field:b("paramaterName")
                  var parameter: String,
                  @field:b("remarks")
                  var remarks: String,
                  @field:b("result")
                  var result: String,
                  @field:b("studentID")
                  var studentId: String)
