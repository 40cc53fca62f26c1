/*
 * Re-exports the common student list item type into this model package.
 */
package app.common.model

typealias StudentItem = app.student.common.StudentItem
