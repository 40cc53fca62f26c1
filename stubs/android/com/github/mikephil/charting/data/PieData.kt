// Stand-in for MPAndroidChart's pie data classes (PieEntry, PieDataSet, PieData).
package com.github.mikephil.charting.data

import android.graphics.Color
import android.graphics.drawable.Drawable
import com.github.mikephil.charting.formatter.PercentFormatter

class PieEntry(val value: Float, val label: String, val icon: Drawable?)

class PieDataSet(val entries: List<PieEntry>, val label: String) {
    var sliceSpace: Float = 0f
    var selectionShift: Float = 0f
    var colors: List<Int> = listOf(Color.GRAY)
}

class PieData(val dataSet: PieDataSet) {
    var formatter: PercentFormatter? = null
        private set
    var textSize: Float = 13f
        private set
    var textColor: Int = Color.BLACK
        private set

    fun setValueFormatter(formatter: PercentFormatter) { this.formatter = formatter }

    fun setValueTextSize(size: Float) { textSize = size }

    fun setValueTextColor(color: Int) { textColor = color }
}
