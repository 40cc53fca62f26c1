// Stand-in for MonthAndYearPicker's MonthPickerDialog (names as its callers use them, d.y.a.d_2): a dialog with
// a month and a year NumberPicker.
package d.y.a

import android.app.AlertDialog
import android.content.Context
import android.widget.LinearLayout
import android.widget.NumberPicker
import java.text.DateFormatSymbols

class d_2 private constructor(private val dialog: AlertDialog) {

    fun show() = dialog.show()

    /** OnDateSetListener: month is zero-based. */
    fun interface c {
        fun onDateSet(month: Int, year: Int)
    }

    /** OnMonthChangedListener. */
    interface d_3 {
        fun a(month: Int)
    }

    /** OnYearChangedListener. */
    interface e {
        fun a(year: Int)
    }

    /**
     * Builder. Fields: c = activated month, d = activated year, g = min year, h = max year,
     * n = month-changed listener, m = year-changed listener.
     */
    class a(private val context: Context, private val listener: c, year: Int, month: Int) {
        @JvmField var c: Int = month
        @JvmField var d: Int = year
        @JvmField var g: Int = year - 10
        @JvmField var h: Int = year + 10
        @JvmField var n: d_3? = null
        @JvmField var m: e? = null
        private var minMonth = 0
        private var maxMonth = 11

        /** Sets the months that can be picked (setMonthRange). */
        fun a(minMonth: Int, maxMonth: Int): a {
            this.minMonth = minMonth
            this.maxMonth = maxMonth
            return this
        }

        /** Builds the dialog (build()). */
        fun a(): d_2 {
            val monthNames = DateFormatSymbols.getInstance().months
            val monthPicker = NumberPicker(context).apply {
                minValue = minMonth
                maxValue = maxMonth
                displayedValues = monthNames.copyOfRange(minMonth, maxMonth + 1)
                value = c.coerceIn(minMonth, maxMonth)
                setOnValueChangedListener { _, _, value -> n?.a(value) }
            }
            val yearPicker = NumberPicker(context).apply {
                minValue = g
                maxValue = h
                value = d.coerceIn(g, h)
                wrapSelectorWheel = false
                setOnValueChangedListener { _, _, value -> m?.a(value) }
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
            return d_2(dialog)
        }
    }
}
