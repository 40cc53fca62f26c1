/*
 * Lets model code name the common SelectableStudent directly.
 */
package app.student.model

typealias SelectableStudent = app.student.common.model.SelectableStudent
