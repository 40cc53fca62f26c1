/*
 * Two short aliases: connectivity through isOnline, and a role check comparing
 * SessionUtils.getUserRole with the given code.
 */
package app.util

import android.app.Activity
import android.content.Context
import app.session.SessionUtils

val Context.isConnected: Boolean get() = isOnline()

fun Activity.isUserType(type: String): Boolean = SessionUtils.getUserRole(this) == type
