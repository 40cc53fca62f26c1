/*
 * Makes the shared app.session SessionUtils reachable from this package.
 */
package app.client.language.feature.session

typealias SessionUtils = app.session.SessionUtils
