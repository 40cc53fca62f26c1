/*
 * Wraps a Context so callers can open any of its private-mode shared preference files by name.
 */
package com.brasaren.language.ui.profile

import android.content.Context
import android.content.SharedPreferences

/** Handle on the app's preference files, passed to the read/save preference helpers. */
class SessionManager(val context: Context) {
    fun preferences(file: String): SharedPreferences = context.getSharedPreferences(file, Context.MODE_PRIVATE)
}
