/*
 * Re-exports app.session.SessionUtils under this package name.
 */
package app.profile

typealias SessionUtils = app.session.SessionUtils
