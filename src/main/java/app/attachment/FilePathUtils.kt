/*
 * Resolves a Uri to a filesystem path. file: URIs give their own path; every other scheme goes to
 * UriPathResolver's data-column lookup with no selection, and the result may be null.
 */
package app.attachment

import android.content.Context
import android.net.Uri
import app.attachment.path.UriPathResolver

object FilePathUtils {
    /** A file path for [uri]: its own path for file: URIs, else the media store's data column. */
    @JvmStatic
    fun getPath(context: Context, uri: Uri): String? =
        if (uri.scheme == "file") uri.path else UriPathResolver().getDataColumn(context, uri, null, null)
}

fun Context.getFilePath(uri: Uri): String? = FilePathUtils.getPath(this, uri)
