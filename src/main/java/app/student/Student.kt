/*
 * Lets student code name the school data Student directly.
 */
package app.student

typealias Student = app.school.data.Student
