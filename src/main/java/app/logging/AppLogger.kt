/*
 * Forwards messages and errors to Timber at error, info and debug level.
 */
package app.logging

import timber.log.Timber

object AppLogger {
    fun e(error: Throwable) = Timber.e(error)
    fun i(message: String) = Timber.i(message)
    /**
     * JvmStatic exposes these two as static methods to Java callers.
     */
    @JvmStatic fun log(message: String) = Timber.d(message)
    @JvmStatic fun logError(message: String) = Timber.e(message)
}
