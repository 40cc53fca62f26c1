// Stand-in for MPAndroidChart's PercentFormatter: formats a slice value with a DecimalFormat.
package com.github.mikephil.charting.formatter

import java.text.DecimalFormat

open class PercentFormatter(private val format: DecimalFormat) {
    open fun getFormattedValue(value: Float, percent: Boolean): String =
        format.format(value.toDouble()) + if (percent) " %" else ""
}
