/*
 * Lets code in this package name app.session.SessionUtils as SessionUtils.
 */
package app.core.main.feature.prefs

typealias SessionUtils = app.session.SessionUtils
