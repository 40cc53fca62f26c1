/*
 * Gives this package the session helpers under their usual short name.
 */
package app.client.main.ui.session

typealias SessionUtils = app.session.SessionUtils
