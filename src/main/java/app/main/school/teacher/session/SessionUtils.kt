/*
 * Re-exports app.session.SessionUtils under this package name.
 */
package app.main.school.teacher.session

typealias SessionUtils = app.session.SessionUtils
