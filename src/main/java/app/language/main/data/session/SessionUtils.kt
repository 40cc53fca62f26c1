/*
 * Exposes the shared session utilities under this package's name, with the same behaviour.
 */
package app.language.main.data.session

typealias SessionUtils = app.session.SessionUtils
