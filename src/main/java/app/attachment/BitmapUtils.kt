package app.attachment

import android.graphics.Bitmap
import android.graphics.BitmapFactory

object BitmapUtils {
    @JvmStatic
    fun decodeFile(path: String): Bitmap? = BitmapFactory.decodeFile(path)
}
