/*
 * Aliases CourseSearchWatcher so student search can use it under this name.
 */
package app.auth

typealias StudentSearchWatcher = CourseSearchWatcher
