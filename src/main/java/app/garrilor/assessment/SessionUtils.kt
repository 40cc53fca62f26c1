/*
 * Lets this package refer to app.session.SessionUtils directly.
 */
package app.garrilor.assessment

typealias SessionUtils = app.session.SessionUtils
