/*
 * Builds a status body from the user id as text, the calendar's day and the app's package name.
 * For example, an Int user id 42 becomes "42".
 */
package app.lang.learning.feature.assessment

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** A student's completion status of a curriculum activity on a day ("c" completed, "i" incomplete). */
class AssessmentStatusRequest(context: Context, calendar: Calendar, val status: String, userId: Any) {
    val userId: String = userId.toString()
    /**
     * Locale.US keeps the digits ASCII on any device. The formatter uses the default time zone,
     * not the calendar's.
     */
    val date: String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.time)
    val packageName: String = context.packageName
}
