/*
 * Handles a choice in the audio chooser dialog. Index 0 returns to the host activity's capture
 * options. Any other index records audio when AUDIO_PERMISSIONS are granted, or otherwise requests
 * them with code 52. The dialog is dismissed afterwards in every case.
 */
package app.assignment.attachment

import androidx.core.app.ActivityCompat
import com.afollestad.materialdialogs.MaterialDialog
import permissions.dispatcher.PermissionUtils

class RecordAudioPermissionAction(
    private val host: AudioChooserDialogInit
) : (MaterialDialog, Int, CharSequence) -> Unit {
    override operator fun invoke(dialog: MaterialDialog, which: Int, text: CharSequence) {
        if (which == 0) {
            host.activity.showCaptureOptions()
        } else {
            with(host.activity) {
                if (PermissionUtils.hasSelfPermissions(this, *AUDIO_PERMISSIONS))
                    recordAudio()
                else
                    ActivityCompat.requestPermissions(this,
                        AUDIO_PERMISSIONS,
                        52)
            }
        }

        dialog.dismiss()
    }
}
