/*
 * Gives the common SelectableStudent model a name in this package.
 */
package app.main.core.feature.school.student.model

typealias SelectableStudent = app.student.common.model.SelectableStudent
