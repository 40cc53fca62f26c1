package app.attachment.path

import android.annotation.TargetApi
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.MediaStore

@TargetApi(Build.VERSION_CODES.KITKAT)
class UriPathResolver {
    /**
     * Get the value of the data column for this Uri. This is useful for
     * MediaStore Uris, and other file-based ContentProviders.
     *
     * @param context The context.
     * @param uri The Uri to query.
     * @param selection (Optional) Filter used in the query.
     * @param selectionArgs (Optional) Selection arguments used in the query.
     * @return The value of the _data column, which is typically a file path.
     */
    fun getDataColumn(context: Context,
                      uri: Uri?, selection: String?,
                      selectionArgs: Array<String>?): String? {
        if (uri == null) {
            return null
        }

        // Declared outside try so that finally can close the cursor on both the success path and
        // the exception path.
        var cursor: Cursor? = null
        val column = MediaStore.MediaColumns.DATA
        val projection = arrayOf(column)

        try {
            cursor = context.contentResolver.query(uri, projection, selection, selectionArgs, null)
            // Returns null when the query gives no cursor or no rows. Only the first row is read.
            if (cursor != null && cursor.moveToFirst()) {
                // Throws if the provider lacks the _data column. The catch below turns that into a
                // null result.
                val column_index = cursor.getColumnIndexOrThrow(column)
                return cursor.getString(column_index)
            }
        } catch (e: Exception) {
            // Any query failure is logged and swallowed, so the caller only ever sees a null
            // return.
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        return null
    }


}
