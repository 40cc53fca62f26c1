/*
 * Lets this package use app.session.SessionUtils under its short name.
 */
package lang.app.core.feature.session

typealias SessionUtils = app.session.SessionUtils
