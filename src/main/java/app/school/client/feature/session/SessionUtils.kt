/*
 * Lets this feature name the shared session store SessionUtils.
 */
package app.school.client.feature.session

typealias SessionUtils = app.session.SessionUtils
