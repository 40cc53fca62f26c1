/*
 * Re-exports the report model's assignment and attendance classes under this package.
 */
package app.liveclass.dialog.response

typealias AssignedToResponse = app.garrilor.model.report.AssignedToResponse
typealias StudentAttendance = app.garrilor.model.report.StudentAttendance
