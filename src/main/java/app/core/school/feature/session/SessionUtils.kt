/*
 * Lets code in this package name app.session.SessionUtils as SessionUtils.
 */
package app.core.school.feature.session

typealias SessionUtils = app.session.SessionUtils
