/*
 * Gathers image and file helpers for attachments. Picked content is copied into the app cache
 * under a given name. Camera photos are shrunk by power-of-two sampling and rewritten in place as
 * JPEG. Every helper hands back a file path or a decoded Bitmap, and the top-level extensions
 * forward here.
 */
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
        // Uses a fixed name in cacheDir, so a second copy under the same name overwrites the
        // first.
        val out = File(context.cacheDir, name)
        // Throws when the resolver yields no stream (!!) or the copy fails; saveImage turns those
        // failures into null.
        context.contentResolver.openInputStream(uri)!!.use { input -> out.outputStream().use { input.copyTo(it) } }
        return out.path
    }

    @JvmStatic
    fun decodeFile(path: String): Bitmap? = BitmapFactory.decodeFile(path)

    /** Copies a picked image into the cache dir as [name]; null when it can't be read. */
    fun saveImage(context: Context, uri: Uri, name: String): String? = try { copyToCache(context, uri, name) } catch (e: Exception) { null }

    fun saveImageFromUri(context: Context, uri: Uri, name: String): String? = saveImage(context, uri, name)

    /** Decodes [path] scaled down so its longer side is at most [maxSide] pixels. */
    fun getScaledBitmap(path: String, maxSide: Int = 1280): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        // Doubles the sample until the longer side fits. For example, with a 4000×3000 image and
        // maxSide 1280: 4000 > 1280 gives 2, 2000 > 1280 gives 4, and 1000 fits, so the image
        // decodes at about 1000×750. An unreadable file reports a size of -1, so the sample stays
        // 1 and the decode returns null.
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > maxSide) sample *= 2
        return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
    }
    /** The camera already wrote [file]; its path is what gets attached. */
    fun save(file: File): String? = file.takeIf { it.exists() }?.path

    fun copy(activity: Activity, uri: Uri, name: String): String = copyToCache(activity, uri, name)

    /** Rewrites the photo [file] scaled down as JPEG (quality 80) and returns its path; null when it can't be read. */
    fun compressImage(file: File): String? {
        val bitmap = getScaledBitmap(file.path) ?: return null
        // Overwrites the original photo file; no separate copy is kept.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        return file.path
    }

    /** Prepares the camera photo [file] for the profile image upload; returns the path the upload service reads. */
    fun encodeImage(file: File): String = compressImage(file) ?: file.path

    /** Copies a picked image to the cache as JPEG_[name].jpg for the profile image upload; returns its path. */
    fun encodeImageFromUri(context: Context, uri: Uri, name: String): String = copyToCache(context, uri, "JPEG_$name.jpg")
}

/**
 * Returns the prepared file's path, not encoded text.
 */
fun File.convertImageToBase64String(): String = BitmapUtils.encodeImage(this)
fun Context.convertImageToBase64String(uri: Uri, name: String): String = BitmapUtils.encodeImageFromUri(this, uri, name)

fun String.ablToBitmap(): Bitmap? = BitmapUtils.decodeBitmap(this)
