/*
 * Lets code in this package name app.session.SessionUtils as SessionUtils.
 */
package app.core.main.features.account

typealias SessionUtils = app.session.SessionUtils
