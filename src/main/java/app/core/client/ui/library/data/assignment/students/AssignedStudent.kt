/*
 * Lets code in this package use app.library.data.api.model.AssignedStudent by its short name.
 */
package app.core.client.ui.library.data.assignment.students

typealias AssignedStudent = app.library.data.api.model.AssignedStudent
