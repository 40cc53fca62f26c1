package app.logging

import timber.log.Timber

object AppLogger {
    fun e(error: Throwable) = Timber.e(error)
}
