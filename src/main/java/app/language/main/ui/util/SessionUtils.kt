/*
 * Makes app.session.SessionUtils available under this package's name through a typealias.
 */
package app.language.main.ui.util

typealias SessionUtils = app.session.SessionUtils
