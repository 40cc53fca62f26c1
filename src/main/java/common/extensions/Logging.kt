package common.extensions

import timber.log.Timber

/** Logs this text as an error. */
fun String.e() = Timber.e(this)

/** Logs this text at debug level for the calling object. */
fun Any.logMessage(message: String) = Timber.d(message)
