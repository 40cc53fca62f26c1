/*
 * Cycles through a fixed set of colour ints. nextColor, color() and backgroundColor() each return
 * the next colour and advance one counter; defaultColor, primary and color(index) never advance
 * it. Each companion palette is a single shared object, so every caller of DEFAULT, INSTANCE or
 * instance moves the same cycle.
 */
package common.ui.theme

import android.graphics.Color

/** A cycle of row colours; each call gives the next one. The other ColorPalette names are typealiases. */
class ColorPalette(private vararg val colors: Int) {
    private var index = 0

    /**
     * With four colours, the fifth call returns colors[0] again, since 4 mod 4 is 0.
     */
    fun nextColor(): Int = colors[index++ % colors.size]
    fun color(): Int = nextColor()
    fun backgroundColor(): Int = nextColor()
    fun defaultColor(): Int = colors[0]
    fun primary(): Int = colors[0]
    /**
     * floorMod keeps negative indexes in range: color(-1) on four colours gives colors[3].
     */
    fun color(index: Int): Int = colors[Math.floorMod(index, colors.size)]

    companion object {
        val DEFAULT = ColorPalette(Color.parseColor("#3F51B5"), Color.parseColor("#009688"), Color.parseColor("#FF5722"), Color.parseColor("#673AB7"))
        val LEVELS = ColorPalette(Color.parseColor("#1E88E5"), Color.parseColor("#43A047"), Color.parseColor("#8E24AA"))
        val MODULES = ColorPalette(Color.parseColor("#FB8C00"), Color.parseColor("#00ACC1"), Color.parseColor("#E53935"), Color.parseColor("#7CB342"))
        val INSTANCE get() = DEFAULT
        val instance get() = DEFAULT
    }
}
