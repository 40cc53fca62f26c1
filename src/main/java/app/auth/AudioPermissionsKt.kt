/*
 * Defines the permission sets for picking and recording media. Its extension starts recording only
 * when every audio permission is already granted, and otherwise requests them under code 24.
 */
package app.auth

import android.Manifest
import permissions.dispatcher.PermissionUtils

/**
 * Holds the same two entries as STORAGE_ONLY_PERMISSIONS.
 */
val STORAGE_PERMISSIONS = arrayOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE
)
val CAMERA_PERMISSIONS = arrayOf(
    Manifest.permission.CAMERA,
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE
)

val STORAGE_ONLY_PERMISSIONS = arrayOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE
)
val AUDIO_PERMISSIONS = arrayOf(
    Manifest.permission.RECORD_AUDIO,
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE
)
fun CreateContentFragment.recordAudioWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *AUDIO_PERMISSIONS)) {
        startRecording()
    } else {
        requestPermissions(AUDIO_PERMISSIONS, 24)
    }
}
