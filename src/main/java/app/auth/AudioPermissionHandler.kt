/*
 * Handles a pick from a MaterialDialog list. Index 0 opens the system audio picker under request
 * code 5005 if storage permissions are held, and otherwise requests them under code 21. Any other
 * index records audio, and the dialog is dismissed in every case.
 */
package app.auth

import android.content.Intent
import permissions.dispatcher.PermissionUtils

class AudioPermissionHandler(val fragment: CreateContentFragment): ((com.afollestad.materialdialogs.MaterialDialog,Int,String)-> Unit) {
    override fun invoke(dialog: com.afollestad.materialdialogs.MaterialDialog, p1: Int, p2: String) {
        if (p1 == 0) {
            if (PermissionUtils.hasSelfPermissions(fragment.requireActivity(), *STORAGE_PERMISSIONS)) {
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "audio/*"
                fragment.startActivityForResult(intent, 5005)
            } else {
                fragment.requestPermissions(
                    STORAGE_PERMISSIONS,
                    21
                )
            }
        } else {
            fragment.recordAudioWithPermissionCheck()
        }
        dialog.dismiss()
    }
}
