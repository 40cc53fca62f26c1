/*
 * Draws an audio session's waveform as vertical bars. setAudioSessionId attaches a Visualizer
 * whose listener stores each captured waveform and invalidates the view, and onDraw turns the
 * stored bytes into bars only while p is true. A new session, or detaching from the window,
 * releases the previous Visualizer.
 */
package app.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.media.audiofx.Visualizer
import android.util.AttributeSet
import android.view.View

/** Bars of the playing audio's waveform; [p] is true while a session is being drawn. */
class AudioPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    @JvmField var p: Boolean = false
    private var visualizer: Visualizer? = null
    private var wave: ByteArray? = null
    private val paint = Paint().apply { color = 0xFF3F51B5.toInt(); strokeWidth = 4f }

    fun setAudioSessionId(sessionId: Int) {
        visualizer?.release()
        visualizer = Visualizer(sessionId).apply {
            // Takes the largest capture size the device allows; it is set before enabled = true
            // because a running Visualizer rejects size changes.
            captureSize = Visualizer.getCaptureSizeRange()[1]
            setDataCaptureListener(object : Visualizer.OnDataCaptureListener {
                override fun onWaveFormDataCapture(v: Visualizer?, waveform: ByteArray?, rate: Int) {
                    wave = waveform
                    invalidate()
                }

                override fun onFftDataCapture(v: Visualizer?, fft: ByteArray?, rate: Int) {}
            }, Visualizer.getMaxCaptureRate() / 2, true, false)
            enabled = true
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val data = wave ?: return
        if (!p || data.isEmpty()) return
        val step = width.toFloat() / data.size
        for (i in data.indices) {
            // Bytes are read unsigned (0..255) and scaled to the view height: with height 400,
            // byte -128 reads as 128 and draws a 200 px bar up from the bottom.
            val h = (data[i].toInt() and 0xFF) * height / 256f
            canvas.drawLine(i * step, height.toFloat(), i * step, height - h, paint)
        }
    }

    override fun onDetachedFromWindow() {
        visualizer?.release()
        visualizer = null
        super.onDetachedFromWindow()
    }
}
