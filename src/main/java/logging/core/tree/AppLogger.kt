/*
 * Lets this package use app.logging.AppLogger under its short name.
 */
package logging.core.tree

typealias AppLogger = app.logging.AppLogger
