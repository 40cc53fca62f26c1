package app.assignment.attachment

import androidx.core.app.ActivityCompat
import com.afollestad.materialdialogs.MaterialDialog as a
import permissions.dispatcher.PermissionUtils

class RecordAudioPermissionAction(
    private val host: AudioChooserDialogInit
) : (a, Int, CharSequence) -> Unit {
    override operator fun invoke(dialog: a, which: Int, text: CharSequence) {
        // Choice 0 goes back to the capture options; any other index records audio, asking for the
        // audio permissions first when not granted.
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
