package common.ui.theme

class ColorPalette(private val colors: IntArray = intArrayOf(0xFF3F51B5.toInt(), 0xFF00B897.toInt(), 0xFFE12548.toInt(), 0xFFFFA400.toInt(), 0xFF5F6BE7.toInt(), 0xFF7030A0.toInt())) {
    fun defaultColor(): Int = colors[0]
    fun primary(): Int = colors[0]
    fun color(index: Int): Int = colors[Math.floorMod(index, colors.size)]

    companion object {
        val DEFAULT = ColorPalette()
    }
}
