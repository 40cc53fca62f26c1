/*
 * Short internal wrappers that the live-class fragments call in place of the app.util extensions,
 * each forwarding its arguments unchanged. The app.util functions are imported under aliases, so a
 * wrapper with the same name, such as show or inflate, calls the utility rather than itself. Some
 * wrappers turn an extension into a plain function that takes the view or fragment as an argument.
 */
package app.liveclass.dialog

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import app.util.colorOf as colorOfRes
import app.util.day as dayOf
import app.util.hide as hideView
import app.util.hour as hourOf
import app.util.inflate as inflateLayout
import app.util.isEmptyWithError as isEmptyWithErrorText
import app.util.isOnline as isOnlineContext
import app.util.minute as minuteOf
import app.util.month as monthOf
import app.util.show as showView
import app.util.showError as showErrorText
import app.util.setDrawableStart
import app.util.textString
import app.util.toast
import app.util.year as yearOf
import java.util.Calendar

// The helpers ScheduleFragment and LiveClassReportFragment call without an import, delegating to app.util.
internal fun View.show() = showView()
internal fun View.hide() = hideView()
internal fun Fragment.colorOf(@ColorRes id: Int): Int = colorOfRes(id)
internal fun showToast(fragment: Fragment, message: String) = fragment.toast(message)
internal fun showToast(fragment: Fragment, @StringRes message: Int) = fragment.toast(message)
/**
 * The receiver may be null; it is handed to the utility as is.
 */
internal fun android.content.Context?.isOnline(): Boolean = isOnlineContext()
internal fun showError(view: TextView, @StringRes error: Int) = view.showErrorText(error)
/**
 * Checks length only, so whitespace such as a single space counts as text.
 */
internal fun isNotEmptyText(view: TextView): Boolean = view.text.isNotEmpty()
internal fun isEmptyWithError(view: TextView, @StringRes error: Int): Boolean = view.isEmptyWithErrorText(error)
internal fun textOf(view: TextView): String = view.textString()
internal fun ViewGroup.inflate(@LayoutRes layout: Int): View = inflateLayout(layout)
internal fun TextView.setStartDrawable(id: Int) = setDrawableStart(id)
/**
 * Generic over the returned view type; the caller picks T at the call site.
 */
internal fun <T : View> Fragment.inflate(@LayoutRes layout: Int): T? = inflateLayout(layout)
/**
 * Calendar fields are read through the app.util getters under the same names.
 */
internal val Calendar.year: Int get() = yearOf
internal val Calendar.month: Int get() = monthOf
internal val Calendar.day: Int get() = dayOf
internal val Calendar.hour: Int get() = hourOf
internal val Calendar.minute: Int get() = minuteOf
