/*
 * Makes app.session.SessionUtils reachable by its short name from this package.
 */
package app.core.language.features.session

typealias SessionUtils = app.session.SessionUtils
