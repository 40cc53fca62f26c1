/*
 * Makes app.session.SessionUtils available under this package's name through a typealias.
 */
package app.learning.client.features.session

typealias SessionUtils = app.session.SessionUtils
