/*
 * Lets list code name the common SelectableStudent model directly.
 */
package app.student.common.list

typealias SelectableStudent = app.student.common.model.SelectableStudent
