/*
 * Gives app.assignment.AttachmentList the name AssignmentCreatedEvent in this package.
 */
package app.core.language.ui.assignment

typealias AssignmentCreatedEvent = app.assignment.AttachmentList
