/*
 * Lets this package refer to app.session.SessionUtils under its own name.
 */
package app.ui.session

typealias SessionUtils = app.session.SessionUtils
