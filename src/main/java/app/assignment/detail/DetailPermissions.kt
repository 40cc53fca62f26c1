/*
 * Holds the runtime permission sets the assignment detail screens ask for: camera capture and
 * audio recording pair their device permission with storage write, file and audio-file picking
 * need storage read; currentUserId reads the session user id.
 */
package app.assignment.detail

import android.Manifest
import android.content.Context
import app.session.SessionUtils

internal object Permissions {
    val CAMERA = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    val READ_EXTERNAL = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
}

internal object PermissionGroups {
    val audioFiles = Permissions.READ_EXTERNAL
    val recordAudio = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
}

internal object ContentPermissions {
    val camera = Permissions.CAMERA
    val files = Permissions.READ_EXTERNAL
}

internal fun Context.currentUserId(): Int = SessionUtils.getUserId(this)
