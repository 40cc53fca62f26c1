/*
 * Lets this package use app.logging.AppLogger under its short name.
 */
package log.app.core

typealias AppLogger = app.logging.AppLogger
