/*
 * Lets common code refer to the school Student model from this package.
 */
package common.data

typealias Student = app.school.data.Student
