/*
 * Lets this package use app.session.SessionUtils under its short name.
 */
package app.feature.main.data.session

typealias SessionUtils = app.session.SessionUtils
