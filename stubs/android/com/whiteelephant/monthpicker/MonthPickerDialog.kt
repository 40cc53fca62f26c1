// Stand-in for MonthAndYearPicker's MonthPickerDialog: a dialog with a month and a year NumberPicker.
package com.whiteelephant.monthpicker

import android.app.AlertDialog
import android.content.Context
import android.widget.LinearLayout
import android.widget.NumberPicker
import java.text.DateFormatSymbols

class MonthPickerDialog private constructor(private val dialog: AlertDialog) {

    fun show() = dialog.show()

    /** Month is zero-based. */
    fun interface OnDateSetListener {
        fun onDateSet(month: Int, year: Int)
    }

    interface OnMonthChangedListener {
        fun onMonthChanged(month: Int)
    }

    interface OnYearChangedListener {
        fun onYearChanged(year: Int)
    }

    /** Builder; the fields hold what the library's setters of the same names set. */
    class Builder(private val context: Context, private val listener: OnDateSetListener, year: Int, month: Int) {
        @JvmField var activatedMonth: Int = month
        @JvmField var activatedYear: Int = year
        @JvmField var minYear: Int = year - 10
        @JvmField var maxYear: Int = year + 10
        @JvmField var onMonthChanged: OnMonthChangedListener? = null
        @JvmField var onYearChanged: OnYearChangedListener? = null
        private var minMonth = 0
        private var maxMonth = 11

        /** Sets the months that can be picked. */
        fun setMonthRange(minMonth: Int, maxMonth: Int): Builder {
            this.minMonth = minMonth
            this.maxMonth = maxMonth
            return this
        }

        /** Builds the dialog. */
        fun build(): MonthPickerDialog {
            val monthNames = DateFormatSymbols.getInstance().months
            val monthPicker = NumberPicker(context).apply {
                minValue = minMonth
                maxValue = maxMonth
                displayedValues = monthNames.copyOfRange(minMonth, maxMonth + 1)
                value = activatedMonth.coerceIn(minMonth, maxMonth)
                setOnValueChangedListener { _, _, value -> onMonthChanged?.onMonthChanged(value) }
            }
            val yearPicker = NumberPicker(context).apply {
                minValue = minYear
                maxValue = maxYear
                value = activatedYear.coerceIn(minYear, maxYear)
                wrapSelectorWheel = false
                setOnValueChangedListener { _, _, value -> onYearChanged?.onYearChanged(value) }
            }
            val content = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                addView(monthPicker, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
                addView(yearPicker, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            }
            val dialog = AlertDialog.Builder(context)
                .setView(content)
                .setPositiveButton(android.R.string.ok) { _, _ -> listener.onDateSet(monthPicker.value, yearPicker.value) }
                .setNegativeButton(android.R.string.cancel, null)
                .create()
            return MonthPickerDialog(dialog)
        }
    }
}
