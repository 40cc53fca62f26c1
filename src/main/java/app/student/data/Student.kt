/*
 * Lets student data code name the core Student model directly.
 */
package app.student.data

typealias Student = com.app.language.core.model.Student
