/*
 * Handles a choice in the audio source list dialog. Index 0 picks an existing audio file through
 * the system chooser, and any other index starts recording in the owning fragment. If the needed
 * permissions are missing, it requests them instead, and the dialog is dismissed in every case.
 */
package app.assignment.detail

import android.content.Intent
import com.afollestad.materialdialogs.MaterialDialog
import permissions.dispatcher.PermissionUtils

internal class AudioSourceDialogCallback(private val owner: CreateContentFragment) : (MaterialDialog, Int, String) -> Unit {
    override fun invoke(dialog: MaterialDialog, index: Int, text: String) {
        if (index == 0) {
            // The spread operator passes the permission array as varargs, and the check passes
            // only if every permission in the group is held.
            if (PermissionUtils.hasSelfPermissions(owner.requireActivity(), *PermissionGroups.audioFiles)) {
                val getContentIntent = Intent(Intent.ACTION_GET_CONTENT)
                getContentIntent.type = "audio/*"
                owner.startActivityForResult(getContentIntent, 4004)
            } else {
                // The two permission requests use different request codes so the two results can
                // be told apart.
                owner.requestPermissions(PermissionGroups.audioFiles, 25)
            }
        } else {
            if (PermissionUtils.hasSelfPermissions(owner.requireActivity(), *PermissionGroups.recordAudio)) {
                owner.startRecording()
            } else {
                owner.requestPermissions(PermissionGroups.recordAudio, 28)
            }
        }
        dialog.dismiss()
    }
}
