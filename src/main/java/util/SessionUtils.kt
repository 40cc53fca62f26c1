/*
 * Lets the util package use app.session.SessionUtils by its short name.
 */
package util

typealias SessionUtils = app.session.SessionUtils
