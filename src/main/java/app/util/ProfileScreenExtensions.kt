/*
 * Screen helpers for profile views: message and error aliases, a circular avatar loader, keyboard
 * and connectivity shortcuts, and session access through SessionUtils and appController.
 * MainAppPreferences holds only a Context and forwards each call, so it keeps no state of its own.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import app.session.SessionUtils
import com.bumptech.glide.Glide
import com.brasaren.language.util.appController

fun View.showMessage(@StringRes message: Int) = showSnackbar(message)
fun View.showMessage(message: String) = showSnackbar(message)
fun Fragment.showError(@StringRes message: Int) = toast(message)

/** Loads [url] into this view at the size of [size], with [placeholder] meanwhile and on failure. */
fun ImageView.showImage(url: String, @DimenRes size: Int, @DrawableRes placeholder: Int) {
    // The dimension becomes whole pixels used for both width and height; for example, 48dp at
    // density 2.0 gives a 96 by 96 request before the circle crop.
    val px = resources.getDimensionPixelSize(size)
    Glide.with(this).load(url).override(px, px).circleCrop().placeholder(placeholder).error(placeholder).into(this)
}

fun Activity.hideKeyboard() = hideKeyboard(this, window.decorView)

val Activity.isInternetAvailable: Boolean get() = isOnline()
val Activity.teacherId: String get() = SessionUtils.getUserId(this).toString()

/** The device's stored sign-in: [clearAll] empties the session store, [logout] drops the open screens' flags. */
class MainAppPreferences(private val context: Context) {
    fun clearAll() = SessionUtils.clear(context)
    fun logout() = appController(context).release()
}

/**
 * Builds a new wrapper on every read; nothing is cached between calls.
 */
val Activity.getMainAppPreferences: MainAppPreferences get() = MainAppPreferences(this)
