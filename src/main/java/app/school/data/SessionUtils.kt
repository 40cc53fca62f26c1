/*
 * Lets data code name the shared session store SessionUtils.
 */
package app.school.data

typealias SessionUtils = app.session.SessionUtils
