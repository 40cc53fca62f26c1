package app.attachment

import android.app.Activity
import android.content.Context
import android.net.Uri
import java.io.File
import android.graphics.Bitmap
import android.graphics.BitmapFactory

object BitmapUtils {
    fun decodeBitmap(path: String): Bitmap? = BitmapFactory.decodeFile(path)

    /** Copies the content at [uri] into the cache dir as [name]; returns the copy's path. */
    fun copyToCache(context: Context, uri: Uri, name: String): String {
        val out = File(context.cacheDir, name)
        context.contentResolver.openInputStream(uri)!!.use { input -> out.outputStream().use { input.copyTo(it) } }
        return out.path
    }

    @JvmStatic
    fun decodeFile(path: String): Bitmap? = BitmapFactory.decodeFile(path)

    /** The camera already wrote [file]; its path is what gets attached. */
    fun save(file: File): String? = file.takeIf { it.exists() }?.path

    fun copy(activity: Activity, uri: Uri, name: String): String = copyToCache(activity, uri, name)
}
