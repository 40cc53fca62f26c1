/*
 * Constructor defaults give an empty list and a null status when those arguments are omitted.
 */
package app.garrilor.model.report

/** Attendance of one live class: a row per student, status "A" = absent. */
class AssignedToResponse(val responseList: List<StudentAttendance> = emptyList())

class StudentAttendance(val studentName: String = "", val status: String? = null)
