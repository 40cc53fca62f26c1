/*
 * Lets this package use the school data Student under a short name.
 */
package app.common.model

typealias Student = app.school.data.Student
