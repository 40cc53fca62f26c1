/*
 * Re-exports app.session.SessionUtils under this package name.
 */
package app.main.school.feature.session

typealias SessionUtils = app.session.SessionUtils
