package app.exam.model.sheet

/** One student's row under a class test: [sheetId] is the student's id, [status] "c" once checked. */
class ResultInfo(
    val sheetId: Int,
    val studentName: String?,
    var status: String?,
    val marks: String,
    val remarks: String,
    val answersheetFilepath: String
)
