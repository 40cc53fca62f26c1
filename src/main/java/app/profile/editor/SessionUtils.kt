/*
 * Lets code in this package name the shared session store SessionUtils directly.
 */
package app.profile.editor

typealias SessionUtils = app.session.SessionUtils
