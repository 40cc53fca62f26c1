// Stand-in for Anko commons (org.jetbrains.anko): intents, toast, dimen, find, logger.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.annotation.DimenRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import org.jetbrains.anko.internals.AnkoInternals

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)

inline fun <reified T : Any> Context.intentFor(vararg params: Pair<String, Any?>): Intent =
    AnkoInternals.createIntent(this, T::class.java, params)

fun Context.toast(message: CharSequence): Toast =
    Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

fun Context.toast(@StringRes message: Int): Toast =
    Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

fun Context.dimen(@DimenRes resource: Int): Int = resources.getDimensionPixelSize(resource)

inline fun <reified T : View> View.find(@IdRes id: Int): T = findViewById<View>(id) as T

interface AnkoLogger {
    val loggerTag: String
        get() = javaClass.simpleName.take(23)
}

/**
 * Logs on every call, and error below does the same; Anko first checks Log.isLoggable for the tag
 * and level and skips the message when that returns false.
 */
fun AnkoLogger.info(message: Any?, thr: Throwable? = null) {
    if (thr == null) Log.i(loggerTag, message.toString()) else Log.i(loggerTag, message.toString(), thr)
}

fun AnkoLogger.error(message: Any?, thr: Throwable? = null) {
    if (thr == null) Log.e(loggerTag, message.toString()) else Log.e(loggerTag, message.toString(), thr)
}
