package common.ui.theme

class ColorPalette {
    companion object {
        val DEFAULT = ColorPalette()
    }
}
