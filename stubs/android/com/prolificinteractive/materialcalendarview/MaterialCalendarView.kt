// Stand-in for material-calendarview 2.x MaterialCalendarView: a month grid drawn on a Canvas; a tap selects
// a day, a horizontal swipe changes the month, decorators style days.
package com.prolificinteractive.materialcalendarview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import org.threeten.bp.LocalDate
import org.threeten.bp.format.TextStyle
import org.threeten.bp.temporal.TemporalAdjusters
import java.util.Locale
import kotlin.math.abs

class MaterialCalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    /** First day of the month on show. */
    var currentDate: CalendarDay? = CalendarDay(LocalDate.now().withDayOfMonth(1))
        private set
    private var selectedDate: CalendarDay? = null
    private var topbarVisible = true
    private val decorators = ArrayList<DayViewDecorator>()
    private var dateListener: OnDateSelectedListener? = null
    private var monthListener: OnMonthChangedListener? = null

    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 14 * resources.displayMetrics.scaledDensity
        color = Color.BLACK
    }
    private val selectionPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY }

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val day = dayAt(e.x, e.y) ?: return false
            selectedDate = day
            invalidate()
            dateListener?.onDateSelected(this@MaterialCalendarView, day, true)
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, vx: Float, vy: Float): Boolean {
            if (e1 == null || abs(vx) < abs(vy)) return false
            val month = currentDate?.date ?: return false
            currentDate = CalendarDay(if (vx < 0) month.plusMonths(1) else month.minusMonths(1))
            invalidate()
            monthListener?.onMonthChanged(this@MaterialCalendarView, currentDate)
            return true
        }
    })

    fun setTopbarVisible(visible: Boolean) {
        topbarVisible = visible
        invalidate()
    }

    fun addDecorators(vararg decorators: DayViewDecorator) {
        this.decorators.addAll(decorators)
        invalidate()
    }

    fun setOnDateChangedListener(listener: OnDateSelectedListener) {
        dateListener = listener
    }

    fun setOnMonthChangedListener(listener: OnMonthChangedListener) {
        monthListener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val rows = if (topbarVisible) 8 else 7
        setMeasuredDimension(width, resolveSize(width / 7 * rows, heightMeasureSpec))
    }

    private val headerRows get() = if (topbarVisible) 2 else 1
    private val cellWidth get() = width / 7f
    private val cellHeight get() = height / (headerRows + 6f)

    private fun firstCell(month: LocalDate) = month.dayOfWeek.value % 7

    private fun dayAt(x: Float, y: Float): CalendarDay? {
        val month = currentDate?.date ?: return null
        val row = (y / cellHeight).toInt() - headerRows
        val column = (x / cellWidth).toInt()
        if (row < 0 || column !in 0..6) return null
        val day = row * 7 + column - firstCell(month) + 1
        return if (day in 1..month.lengthOfMonth()) CalendarDay(month.withDayOfMonth(day)) else null
    }

    override fun onTouchEvent(event: MotionEvent): Boolean = gestures.onTouchEvent(event) || super.onTouchEvent(event)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val month = currentDate?.date ?: return
        var row = 0
        if (topbarVisible) {
            val title = month.month.getDisplayName(TextStyle.FULL, Locale.getDefault()) + " " + month.year
            drawCentered(canvas, title, 0f, 0f, width.toFloat())
            row++
        }
        var weekDay = month.with(TemporalAdjusters.previousOrSame(org.threeten.bp.DayOfWeek.SUNDAY))
        for (column in 0..6) {
            drawCentered(canvas, weekDay.dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.getDefault()),
                column * cellWidth, row * cellHeight, cellWidth)
            weekDay = weekDay.plusDays(1)
        }
        val offset = firstCell(month)
        for (day in 1..month.lengthOfMonth()) {
            val cell = offset + day - 1
            val left = cell % 7 * cellWidth
            val top = (headerRows + cell / 7) * cellHeight
            val calendarDay = CalendarDay(month.withDayOfMonth(day))
            val facade = DayViewFacade()
            decorators.filter { it.shouldDecorate(calendarDay) }.forEach { it.decorate(facade) }
            facade.background?.let {
                it.setBounds(left.toInt(), top.toInt(), (left + cellWidth).toInt(), (top + cellHeight).toInt())
                it.draw(canvas)
            }
            if (calendarDay == selectedDate) {
                canvas.drawCircle(left + cellWidth / 2, top + cellHeight / 2, minOf(cellWidth, cellHeight) / 2.5f, selectionPaint)
            }
            val label = SpannableString(day.toString())
            facade.spans.forEach { label.setSpan(it, 0, label.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
            drawCentered(canvas, label, left, top, cellWidth)
        }
    }

    private fun drawCentered(canvas: Canvas, text: CharSequence, left: Float, top: Float, cellW: Float) {
        val layout = StaticLayout.Builder.obtain(text, 0, text.length, textPaint, cellW.toInt().coerceAtLeast(1))
            .setAlignment(Layout.Alignment.ALIGN_CENTER).build()
        canvas.save()
        canvas.translate(left, top + (cellHeight - layout.height) / 2)
        layout.draw(canvas)
        canvas.restore()
    }
}
