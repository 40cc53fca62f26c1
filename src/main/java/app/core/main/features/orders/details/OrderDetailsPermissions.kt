/*
 * Lists the one runtime permission, writing external storage, for callers to request.
 */
package app.core.main.features.orders.details

import android.Manifest

/** Asked before the details show, so the invoice can be kept on the device. */
object OrderDetailsPermissions {
    val PERMISSIONS = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
}
