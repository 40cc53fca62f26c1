/*
 * Re-exports the school teacher list response and item types under this package.
 */
package app.main.school.teacher.list.data.model

typealias TeacherListResponse = app.school.teacher.data.TeacherListResponse
typealias TeacherItem = app.school.teacher.data.TeacherItem
