/*
 * Lets registration code name the shared session store SessionUtils.
 */
package app.register.prefs

typealias SessionUtils = app.session.SessionUtils
