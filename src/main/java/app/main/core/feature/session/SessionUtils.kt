/*
 * Gives app.session.SessionUtils a name in this feature package.
 */
package app.main.core.feature.session

typealias SessionUtils = app.session.SessionUtils
