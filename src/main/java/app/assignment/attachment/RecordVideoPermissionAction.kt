/*
 * Handles a choice in the video chooser dialog. Index 0 returns to the host activity's capture
 * options. Any other index records video when VIDEO_PERMISSIONS are granted, or otherwise requests
 * them with code 53. The dialog is dismissed afterwards in every case.
 */
package app.assignment.attachment

import androidx.core.app.ActivityCompat
import com.afollestad.materialdialogs.MaterialDialog
import permissions.dispatcher.PermissionUtils

class RecordVideoPermissionAction(
    private val host: VideoChooserDialogInit
) : (MaterialDialog, Int, CharSequence) -> Unit {
    override operator fun invoke(dialog: MaterialDialog, which: Int, text: CharSequence) {
        if (which == 0) {
            host.activity.showCaptureOptions()
        } else {
            with(host.activity) {
                if (PermissionUtils.hasSelfPermissions(this, *VIDEO_PERMISSIONS))
                    recordVideo()
                else
                    ActivityCompat.requestPermissions(this,
                        VIDEO_PERMISSIONS,
                        53)
            }
        }

        dialog.dismiss()
    }
}
