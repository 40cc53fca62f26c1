package app.model.student.details

/** Students of a group (StudentGroupApi). */
class StudentDetailsResponse
