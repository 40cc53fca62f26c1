/*
 * Context-receiver shortcuts to the shared AppController flags and the string preference reader,
 * both delegating to the util package's functions.
 */
package common.android.ui.view.ext

import android.content.Context
import com.brasaren.language.util.AppController
import com.brasaren.language.util.appController

/** The app-wide changed flags (see [AppController]). */
fun Context.appPreferences(): AppController = appController(this)

fun Context.getPreference(file: String, key: String, default: String): String =
    com.brasaren.language.util.getPreference(this, file, key, default)
