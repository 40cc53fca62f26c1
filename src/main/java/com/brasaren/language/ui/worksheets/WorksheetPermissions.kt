/*
 * Holds camera access as the only runtime permission, in array form.
 */
package com.brasaren.language.ui.worksheets

import android.Manifest

/** Asked before the worksheet scan screen opens. */
object WorksheetPermissions {
    val PERMISSIONS = arrayOf(Manifest.permission.CAMERA)
}
