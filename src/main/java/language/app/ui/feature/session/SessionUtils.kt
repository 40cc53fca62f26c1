/*
 * Lets this UI package use app.session.SessionUtils by its short name.
 */
package language.app.ui.feature.session

typealias SessionUtils = app.session.SessionUtils
