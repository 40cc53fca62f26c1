/*
 * Lets this package use the school teacher-list response under the same name.
 */
package app.teacher.data

typealias TeacherListResponse = app.school.teacher.data.TeacherListResponse
