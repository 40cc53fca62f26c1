/*
 * Sends an error to Timber.e, which logs it through whatever trees are planted.
 */
package logging

import timber.log.Timber

object AppLogger {
    fun logError(error: Throwable) = Timber.e(error)
}
