package app.assignment2

import com.google.gson.annotations.SerializedName as b

data class Submission internal constructor(@field:b("assignmentId")
                                           var assignmentId: Int = 0,
                                           @field:b("content")
                                           var content: String = "",
                                           @field:b("contentPath") var contentPath: String = "",
                                           @field:b("contentType")
                                           var contentType: String = "",
                                           @field:b("lastUpdateTs")
                                           var lastUpdateTs: String = "",
                                           @field:b("paramaterId")
                                           var parameterId: String = "",
                                           @field:b("result") var result: Int = 0,
                                           @field:b("studentActivityId")
                                           var studentActivityId: Int = 0,
                                           @field:b("studentId")
                                           var studentId: Int = 0)
