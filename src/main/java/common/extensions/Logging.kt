package common.extensions

import timber.log.Timber

/** Logs this text as an error. */
fun String.e() = Timber.e(this)
