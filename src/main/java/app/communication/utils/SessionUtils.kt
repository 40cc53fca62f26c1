/*
 * Exposes the session helpers to the communication utilities package by name.
 */
package app.communication.utils

typealias SessionUtils = app.session.SessionUtils
