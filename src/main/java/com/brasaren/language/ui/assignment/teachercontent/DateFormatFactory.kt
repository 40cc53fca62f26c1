/*
 * Supplies US-locale date formatters as no-argument functions, so a lazy property built from one
 * of the three shared instances creates its own formatter on first read; kind 0, 1 or 2 picks
 * weekday, day-month or day-month-year.
 */
package com.brasaren.language.ui.assignment.teachercontent

import java.text.SimpleDateFormat
import java.util.Locale

class DateFormatFactory(
        private val kind: Int
) : () -> SimpleDateFormat {

    override fun invoke() = when (kind) {
        0 -> SimpleDateFormat("EEEE", Locale.US)
        1 -> SimpleDateFormat("dd MMMM", Locale.US)
        2 -> SimpleDateFormat("dd MMM yyyy", Locale.US)
        else -> throw NullPointerException()
    }

    companion object {
        val EXTRA_FORMAT_DAY = DateFormatFactory(0)

        val EXTRA_FORMAT_MONTH = DateFormatFactory(1)

        val EXTRA_FORMAT_YEAR = DateFormatFactory(2)

    }
}
