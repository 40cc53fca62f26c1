package app.logging

import timber.log.Timber

object AppLogger {
    @JvmStatic fun log(message: String) = Timber.d(message)
    @JvmStatic fun logError(message: String) = Timber.e(message)
}
