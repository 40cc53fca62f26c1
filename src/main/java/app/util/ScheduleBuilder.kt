/*
 * Forwards schedule building. isBlank returns true and sets the error only for null or empty text,
 * so a field of spaces counts as filled.
 */
package app.util

import android.widget.TextView
import androidx.annotation.StringRes
import com.brasaren.language.ui.calendar.Schedule

fun buildSchedule(block: Schedule.() -> Unit): Schedule = com.brasaren.language.ui.calendar.buildSchedule(block)

fun TextView.isBlank(@StringRes error: Int): Boolean = isEmptyWithError(error)
