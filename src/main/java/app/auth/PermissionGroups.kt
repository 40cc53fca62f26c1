/*
 * Gathers the package's camera, audio and storage permission constants under one object.
 */
package app.auth

object PermissionGroups {
    val CAMERA = CAMERA_PERMISSIONS
    val AUDIO = AUDIO_PERMISSIONS
    val STORAGE = STORAGE_PERMISSIONS
}
