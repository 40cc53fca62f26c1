/*
 * Draws a single-colour arc that grows clockwise from the top in proportion to progress over max.
 * It starts full at 60 of 60. Only setProgress changes progress, and it redraws the view.
 */
package com.brasaren.language.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** A ring that shows [progress] out of [max] (the contest's 60 seconds). */
class CircularProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var max = 60
    var progress = max
        private set
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // 8 dp converted to pixels, so the ring looks equally thick on every screen density.
        strokeWidth = 8 * resources.displayMetrics.density
        color = 0xFFFFFFFF.toInt()
    }
    private val bounds = RectF()

    fun setProgress(progress: Int) {
        this.progress = progress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The stroke is centred on the oval's edge, so insetting by half its width keeps it inside
        // the view.
        val inset = paint.strokeWidth / 2
        bounds.set(inset, inset, width - inset, height - inset)
        // -90 degrees is the top; e.g. a progress of 15 out of 60 sweeps 90 degrees, a quarter
        // ring.
        canvas.drawArc(bounds, -90f, 360f * progress / max, false, paint)
    }
}
