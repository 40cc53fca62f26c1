/*
 * Formats the current time as year-month-day and 24-hour hours:minutes:seconds, in US locale.
 */
package app.main.core.time

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateTimeHelper {
    fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
}
