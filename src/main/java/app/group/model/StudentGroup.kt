/*
 * Makes StudentGroup another name for StudentGroupSummary, the same type.
 */
package app.group.model

typealias StudentGroup = app.model.student.StudentGroupSummary
