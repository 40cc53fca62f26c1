package app.contest.gallery.data.remote.model

/** The courses of a student, as the server lists them. */
class StudentCourse
