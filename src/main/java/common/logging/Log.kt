/*
 * Writes a debug-level message through the Timber trees that are planted.
 */
package common.logging

fun log(message: String) = timber.log.Timber.d(message)
