/*
 * Makes app.session.SessionUtils reachable as LoginUtils from this package.
 */
package app.core.language.features.session

typealias LoginUtils = app.session.SessionUtils
