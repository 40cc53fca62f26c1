package app.model.student.details

/** Students of a group (StudentGroupApi). */
typealias StudentDetailsResponse = app.group.model.response.GroupStudentResponse
