/*
 * Re-exports the api.model assignment classes here, so both packages share one class.
 */
package app.library.data.remote.response

typealias AssignedStudent = app.library.data.api.model.AssignedStudent
typealias AssignedToResponse = app.library.data.api.model.AssignedToResponse
