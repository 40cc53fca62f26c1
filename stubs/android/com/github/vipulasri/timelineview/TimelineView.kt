// Stand-in for vipulasri TimelineView: a marker circle with line segments above and below it.
package com.github.vipulasri.timelineview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

class TimelineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val density = resources.displayMetrics.density
    private val markerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.GRAY }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.GRAY; strokeWidth = 2 * density }
    private var drawStartLine = true
    private var drawEndLine = true

    /** Sets which lines to draw for a row of the given view type. */
    fun initLine(viewType: Int) {
        drawStartLine = viewType == NORMAL || viewType == END
        drawEndLine = viewType == NORMAL || viewType == START
        invalidate()
    }

    /** Drawn in place of the marker circle when set. */
    var marker: android.graphics.drawable.Drawable? = null
        set(value) { field = value; invalidate() }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        val radius = min(min(width, height) / 2f, 8 * density)
        if (drawStartLine) canvas.drawLine(cx, 0f, cx, cy - radius, linePaint)
        if (drawEndLine) canvas.drawLine(cx, cy + radius, cx, height.toFloat(), linePaint)
        val m = marker
        if (m != null) {
            m.setBounds((cx - radius).toInt(), (cy - radius).toInt(), (cx + radius).toInt(), (cy + radius).toInt())
            m.draw(canvas)
        } else canvas.drawCircle(cx, cy, radius, markerPaint)
    }

    companion object {
        const val NORMAL = 0
        const val START = 1
        const val END = 2
        const val ONLYONE = 3

        @JvmStatic
        fun getTimeLineViewType(position: Int, totalSize: Int): Int = when {
            totalSize == 1 -> ONLYONE
            position == 0 -> START
            position == totalSize - 1 -> END
            else -> NORMAL
        }
    }
}
