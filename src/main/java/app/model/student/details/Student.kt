/*
 * Re-exports the group student type as Student in this package.
 */
package app.model.student.details

typealias Student = app.group.model.response.GroupStudent
