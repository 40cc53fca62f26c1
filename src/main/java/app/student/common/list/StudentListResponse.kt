/*
 * Lets list code name the common student list response directly.
 */
package app.student.common.list

typealias StudentListResponse = app.student.common.StudentListResponse
