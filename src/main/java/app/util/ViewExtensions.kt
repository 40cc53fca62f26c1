/*
 * General Android helpers for views, resources, messages, connectivity, dates, system UI, the
 * keyboard and system services. Many come in pairs: an extension plus a plain top-level function
 * whose @JvmName gives Java a distinct static name. Later aliases simply call the earlier helpers.
 * Fragment forms that go through context, view or activity do nothing when the fragment is
 * detached, while the requireContext forms throw IllegalStateException instead.
 */
package app.util

import android.app.Activity
import android.app.NotificationManager
import android.app.SearchManager
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.work.WorkManager
import com.google.android.material.snackbar.Snackbar
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

// Visibility
fun View.show() { visibility = View.VISIBLE }
/**
 * GONE frees the view's layout space; invisible keeps the space and only stops drawing.
 */
fun View.hide() { visibility = View.GONE }
fun View.invisible() { visibility = View.INVISIBLE }

// Layouts
fun ViewGroup.inflate(@LayoutRes layout: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layout, this, attachToRoot)

@JvmName("inflatePlain") fun inflate(parent: ViewGroup, @LayoutRes layout: Int): View = parent.inflate(layout)

/**
 * A null root means the layout root's layout_ attributes are not applied. The cast to T is
 * unchecked, so a wrong type fails only where the result is used.
 */
@Suppress("UNCHECKED_CAST")
fun <T : View> Fragment.inflate(@LayoutRes layout: Int): T? = layoutInflater.inflate(layout, null) as T?

// Context of a view
@JvmName("contextOfPlain") fun contextOf(view: View): Context = view.context
fun View.contextOf(): Context = context
val View.contextOfView: Context get() = context

// Messages
fun Context.toast(message: String) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
fun Context.toast(@StringRes message: Int) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
fun View.toast(@StringRes message: Int) = context.toast(message)
/**
 * The Fragment forms go through context?, so a detached fragment shows nothing.
 */
infix fun Fragment.toast(message: String) { context?.toast(message) }
infix fun Fragment.toast(@StringRes message: Int) { context?.toast(message) }
fun Fragment.toastLong(message: String) { context?.let { Toast.makeText(it, message, Toast.LENGTH_LONG).show() } }
fun Fragment.toastLong(@StringRes message: Int) { context?.let { Toast.makeText(it, message, Toast.LENGTH_LONG).show() } }

/**
 * Snackbar.make walks up from this view to find a parent to show in, so any view on screen will
 * do.
 */
fun View.showSnackbar(@StringRes message: Int) = Snackbar.make(this, message, Snackbar.LENGTH_SHORT).show()
fun View.showSnackbar(message: String) = Snackbar.make(this, message, Snackbar.LENGTH_SHORT).show()
/**
 * view? makes these a no-op before the fragment's view exists or after it is destroyed.
 */
fun Fragment.showSnackbar(@StringRes message: Int) { view?.showSnackbar(message) }
fun Fragment.showSnackbar(message: String) { view?.showSnackbar(message) }

// Network state
fun Context?.isOnline(): Boolean {
    // A null receiver or a missing service gives false at once. Otherwise only an active network
    // reported as connected counts, which says nothing about whether a server is reachable.
    val manager = this?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
    @Suppress("DEPRECATION")
    return manager.activeNetworkInfo?.isConnected == true
}
@JvmName("isOnlinePlain") fun isOnline(context: Context?): Boolean = context.isOnline()
val Context?.online: Boolean get() = isOnline()

// Texts and resources
fun TextView.textString(): String = text.toString()
@JvmName("textStringPlain") fun textString(view: TextView): String = view.text.toString()
fun Context.string(@StringRes id: Int): String = getString(id)
fun Fragment.string(@StringRes id: Int): String = getString(id)
fun Context.colorOf(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)
fun Fragment.colorOf(@ColorRes id: Int): Int = requireContext().colorOf(id)
@JvmName("colorOfPlain") fun colorOf(context: Context, @ColorRes id: Int): Int = context.colorOf(id)
fun Context.dimenPx(@DimenRes id: Int): Int = resources.getDimensionPixelSize(id)
fun Fragment.dimenPx(@DimenRes id: Int): Int = resources.getDimensionPixelSize(id)
fun Context.drawableOf(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(this, id)
/**
 * mutate gives this drawable its own state, so other users of the same resource keep their colour;
 * a missing drawable yields null.
 */
fun Context.tint(@ColorRes color: Int, @DrawableRes drawable: Int): Drawable? =
    drawableOf(drawable)?.mutate()?.let { DrawableCompat.wrap(it).apply { DrawableCompat.setTint(this, colorOf(color)) } }
/**
 * Only the indeterminate tint changes, so a determinate progress fill keeps its colour.
 */
fun ProgressBar.applyTint(@ColorRes color: Int) { indeterminateTintList = ColorStateList.valueOf(context.colorOf(color)) }

// TextView helpers
fun TextView.setDrawableTop(@DrawableRes id: Int) = setCompoundDrawablesWithIntrinsicBounds(0, id, 0, 0)
/**
 * As with setDrawableTop, 0 means no drawable, so each call clears the other three sides.
 */
fun TextView.setDrawableStart(@DrawableRes id: Int) = setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0)
fun TextView.setDrawableEnd(@DrawableRes id: Int) = setCompoundDrawablesWithIntrinsicBounds(0, 0, id, 0)
fun View.setTooltipText(@StringRes text: Int) = androidx.core.view.ViewCompat.setTooltipText(this, context.getString(text))
fun TextView.setSpannedText(text: CharSequence?) { this.text = text }
/**
 * Legacy mode separates block elements such as paragraphs with blank lines.
 */
fun TextView.setHtml(html: String) { text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY) }
infix fun TextView.showError(@StringRes error: Int) { this.error = context.getString(error) }
/**
 * A view with no tag gives an empty string rather than "null".
 */
fun View.tagString(): String = tag?.toString().orEmpty()
fun TextView.isTextEmpty(): Boolean = text.isNullOrEmpty()
/**
 * Returns true and sets the error only when the text is null or empty; any other text returns
 * false and leaves the error as it was.
 */
fun TextView.isEmptyWithError(@StringRes error: Int): Boolean =
    text.isNullOrEmpty().also { if (it) showError(error) }

// Calendar
val Calendar.year: Int get() = get(Calendar.YEAR)
/**
 * Calendar.MONTH is zero-based: January gives 0 and December gives 11.
 */
val Calendar.month: Int get() = get(Calendar.MONTH)
val Calendar.day: Int get() = get(Calendar.DAY_OF_MONTH)
/**
 * HOUR_OF_DAY runs from 0 to 23, so 3 pm gives 15.
 */
val Calendar.hour: Int get() = get(Calendar.HOUR_OF_DAY)
val Calendar.minute: Int get() = get(Calendar.MINUTE)
fun Calendar.yearValue(): Int = year
fun Calendar.monthValue(): Int = month
fun Calendar.dayValue(): Int = day
fun Calendar.hourValue(): Int = hour
fun Calendar.minuteValue(): Int = minute

// Dates
fun Date.format(format: String, locale: Locale = Locale.getDefault()): String = SimpleDateFormat(format, locale).format(this)
/**
 * Goes through Date.format, which builds a new SimpleDateFormat in the default locale on each
 * call, so no formatter is shared across threads.
 */
fun Calendar.format(format: String): String = time.format(format)
fun currentDate(format: String): String = Date().format(format)

// System UI
@Suppress("DEPRECATION")
fun Activity.hideSystemUI() {
    // Immersive mode hides the status and navigation bars. The LAYOUT flags lay content out as if
    // the bars were gone, so it does not jump when they appear.
    window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN)
}
@Suppress("DEPRECATION")
fun Activity.showSystemUI() {
    // Drops only the hiding flags; the layout flags stay, so content still sits behind the bars
    // and keeps the same size.
    window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
}
fun Fragment.enterFullScreen() { activity?.hideSystemUI() }
fun Fragment.exitFullScreen() { activity?.showSystemUI() }

// Keyboard
fun hideKeyboard(context: Context?, view: View) {
    (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(view.windowToken, 0)
}
/**
 * Hiding goes by the view's window token, so the view must be attached to a window for it to act.
 */
fun View.hideKeyboard() = hideKeyboard(context, this)
fun showKeyboard(context: Context?, view: View) {
    // Focus comes first because the input method shows for the focused view; SHOW_IMPLICIT is a
    // request the system may decline.
    view.requestFocus()
    (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

// Dialogs
fun DialogFragment.showDialog(activity: FragmentActivity, tag: String? = null) = show(activity.supportFragmentManager, tag)

// System services
fun Context.notificationService(): NotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
val Context.notificationManager: NotificationManager get() = notificationService()
/**
 * WorkManager.getInstance returns the app-wide instance, so every form shares one work queue.
 */
fun Context.workManagerOf(): WorkManager = WorkManager.getInstance(this)
val Context.workManager: WorkManager get() = workManagerOf()
val Fragment.workManager: WorkManager get() = requireContext().workManagerOf()
fun Context.searchManagerOf(): SearchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
val Context.searchManager: SearchManager get() = searchManagerOf()

// Other names that files importing app.util.* call
fun TextView.text(): String = textString()
/**
 * These names only forward to the helpers above, so each action keeps one behaviour.
 */
fun TextView.isEmpty(): Boolean = isTextEmpty()
fun Fragment.color(@ColorRes id: Int): Int = colorOf(id)
fun Context.getColorCompat(@ColorRes id: Int): Int = colorOf(id)
fun TextView.setIcon(@DrawableRes id: Int) = setDrawableTop(id)
fun View.showErrorMessage(@StringRes message: Int) = showSnackbar(message)
val View.ctx: Context get() = context
/**
 * Delegates to ViewUtils, which resolves the path through UriPathResolver's data-column lookup.
 */
fun getFilePath(context: Context, uri: android.net.Uri): String? = ViewUtils.getFilePath(context, uri)
