/*
 * Re-exports the group student response type under this package name.
 */
package app.model.student.response

typealias StudentDetailsResponse = app.group.model.response.GroupStudentResponse
