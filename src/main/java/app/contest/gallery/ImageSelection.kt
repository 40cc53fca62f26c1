/*
 * Process-wide holder of picked photos; the lists persist until a caller clears them, since
 * nothing here does.
 */
package app.contest.gallery

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri

/** The photos picked for a contest entry (camera paths or gallery uris), merged side by side into one image. */
object ImageSelection {
    val paths = ArrayList<String>()
    val uris = ArrayList<Uri>()
    val selectedItems = ArrayList<Int>()

    fun mergePathImages(context: Context): Bitmap = merge(paths.mapNotNull { BitmapFactory.decodeFile(it) })

    fun mergeUriImages(context: Context): Bitmap =
        merge(uris.mapNotNull { uri -> context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } })

    private fun merge(images: List<Bitmap>): Bitmap {
        // Width is the sum of the widths and height the tallest image: 100×50 and 200×80 give
        // 300×80, with the second drawn from x=100. Undecodable images are skipped earlier, and an
        // empty list makes maxOf throw.
        val merged = Bitmap.createBitmap(images.sumOf { it.width }, images.maxOf { it.height }, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(merged)
        var left = 0f
        images.forEach {
            canvas.drawBitmap(it, left, 0f, null)
            left += it.width
        }
        return merged
    }
}
