/*
 * Gives short local names to view, fragment, toast, connectivity and Calendar helpers, each
 * forwarding to app.util or the platform. The app.util functions are imported under other names so
 * they don't collide with the ones declared here. The file also holds a mutable schedule holder
 * and its builder.
 */
package lib.android.base.ui.extensions

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import app.util.hide as hideView
import app.util.isEmptyWithError as emptyWithError
import app.util.isOnline as online
import app.util.show as showView
import app.util.showError as showTextError
import app.util.textString
import app.util.toast
import java.util.Calendar

fun View.hide() = hideView()
fun View.show() = showView()
fun Fragment.colorOf(id: Int): Int = requireContext().getColor(id)
fun showToast(fragment: Fragment, message: String) = fragment.toast(message)
fun showToast(fragment: Fragment, @StringRes message: Int) = fragment.toast(message)
fun Context.isOnline(): Boolean = online()
fun showError(view: TextView, @StringRes error: Int) = view.showTextError(error)
/**
 * Whitespace counts as text, so a field holding only spaces is not empty.
 */
fun isNotEmptyText(view: TextView): Boolean = view.text.isNotEmpty()
fun isEmptyWithError(view: TextView, @StringRes error: Int): Boolean = view.emptyWithError(error)
fun textOf(view: TextView): String = view.textString()
/**
 * With no parent given, the layout params of the layout's root are dropped and the view comes back
 * unattached.
 */
fun Fragment.inflate(layout: Int): View = layoutInflater.inflate(layout, null)
val Calendar.year: Int get() = get(Calendar.YEAR)
/**
 * Calendar months are zero-based, so January gives 0 and December gives 11.
 */
val Calendar.month: Int get() = get(Calendar.MONTH)
val Calendar.day: Int get() = get(Calendar.DAY_OF_MONTH)
/**
 * Uses the 24-hour field, so 3 PM gives 15.
 */
val Calendar.hour: Int get() = get(Calendar.HOUR_OF_DAY)
val Calendar.minute: Int get() = get(Calendar.MINUTE)
/** A live class (Zoom) schedule as the schedule form sends it. */
class ZoomSchedule {
    var subject: String = ""
    var startDateTime: String = ""
    var endDateTime: String = ""
    var description: String = ""
    var userId: Int = 0
    var institutionId: Int = 0
    var accessToken: String = ""
    var timeZone: String = ""
    var audience: String = ""
    var recipients: List<app.appointment.data.ScheduleRecipient> = emptyList()
    var type: String = ""
    var repeatCode: String = ""
    var sendFlag: String = ""
    var terminateDate: String = ""
}

/**
 * Starts from the defaults above (empty strings, zeros, no recipients) and changes only what block
 * sets.
 */
fun buildSchedule(block: ZoomSchedule.() -> Unit): ZoomSchedule = ZoomSchedule().apply(block)
