/*
 * Gives the common student list response a name in this package.
 */
package app.school.student.data

typealias StudentListResponse = app.student.common.StudentListResponse
