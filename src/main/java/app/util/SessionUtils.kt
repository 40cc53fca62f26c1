/*
 * Lets app.util code refer to app.session.SessionUtils under the same name.
 */
package app.util

typealias SessionUtils = app.session.SessionUtils
