/*
 * AssignmentResponse is another name for Response in this package.
 */
package app.assignment

typealias AssignmentResponse = Response
