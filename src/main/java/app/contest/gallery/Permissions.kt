/*
 * Groups the runtime permission names each contest step requests. Audio recording and the camera
 * also need storage writing, so those arrays list two entries. Each array is one shared, mutable
 * instance.
 */
package app.contest.gallery

import android.Manifest

/** The permissions each step of a contest entry asks for. */
object Permissions {
    val SETUP_AUDIO_PLAYBACK = arrayOf(Manifest.permission.RECORD_AUDIO)
    val OPEN_AUDIO_GALLERY = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
    val SAVE_WRITE_FILE = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    val RECORDING_AUDIO = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    val OPEN_CAMERA = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    val OPEN_GALLERY = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
}
