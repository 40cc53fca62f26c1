/*
 * Lets student code name the school data Student as InstituteStudent.
 */
package app.student

typealias InstituteStudent = app.school.data.Student
