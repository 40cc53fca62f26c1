/*
 * Handles a choice in the image chooser dialog. It starts the gallery picker or the camera at once
 * when the needed permissions are held; otherwise it asks for them. The host activity must handle
 * the matching codes: 2002 for the gallery pick result, 50 for the gallery permission request and
 * 49 for the camera permission request. After the user grants access, the activity has to start
 * the action itself.
 */
package app.assignment.attachment

import android.content.Intent
import android.provider.MediaStore
import androidx.core.app.ActivityCompat
import com.afollestad.materialdialogs.MaterialDialog
import permissions.dispatcher.PermissionUtils

class PickImagePermissionAction(
    private val host: ImageChooserDialogInit
) : (MaterialDialog, Int, CharSequence) -> Unit {
    override operator fun invoke(dialog: MaterialDialog, which: Int, text: CharSequence) {
        // Choice 1 picks from the gallery and any other index opens the camera (the order of
        // image_choose_options), each asking for its permissions first when not granted.
        if (which == 1) {
            with(host) {
                // The spread operator passes the permission array as the vararg list.
                if (PermissionUtils.hasSelfPermissions(activity, *GALLERY_PERMISSIONS))
                    activity.startActivityForResult(
                        Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                        2002
                    ) else
                    ActivityCompat.requestPermissions(
                        activity,
                        GALLERY_PERMISSIONS,
                        50
                    )
            }
        } else {
            with(host.activity) {
                if (PermissionUtils.hasSelfPermissions(this, *CAMERA_PERMISSIONS))
                    openCamera() else
                    ActivityCompat.requestPermissions(
                        this,
                        CAMERA_PERMISSIONS,
                        49
                    )
            }
        }

        // The dialog closes in every branch, including right after a permission request, before
        // the user answers.
        dialog.dismiss()
    }
}
