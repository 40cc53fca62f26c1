/*
 * Turns the create-class-test screen's chooser dialogs into permission requests. Each choice asks
 * for camera, storage or audio permissions with its own request code, and what happens once the
 * permission is answered is left to the activity. The chooser actions are MaterialDialog list
 * callbacks that close the dialog after asking, and the cancel actions reuse DismissDialogAction.
 */
package app.classtest.assignment

import androidx.core.app.ActivityCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.language.ui.classtest.CreateClassTestActivity

/** The create screen as the video chooser reaches it. */
typealias ActivityHolder = CreateClassTestActivity

/**
 * Returns the receiver itself, so code written against a holder can call getActivity on the
 * activity directly.
 */
fun ActivityHolder.getActivity(): CreateClassTestActivity = this

object StoragePermissions {
    val STORAGE_PERMISSIONS = app.auth.STORAGE_PERMISSIONS
}

// Request codes answered by CreateClassTestActivity.onRequestPermissionsResult.
private fun CreateClassTestActivity.request(permissions: Array<String>, code: Int) =
    ActivityCompat.requestPermissions(this, permissions, code)

/**
 * Both video entry points only ask for permissions; every code in this file differs from the
 * others, so the result handler can tell the requests apart.
 */
fun CreateClassTestActivity.openVideoFilesWithPermissionCheck() = request(StoragePermissions.STORAGE_PERMISSIONS, 18)
fun CreateClassTestActivity.recordVideoWithPermissionCheck() = request(app.auth.CAMERA_PERMISSIONS, 20)

/** Image chooser: index 0 takes a photo, any other picks one from the gallery. */
class ImageChooserAction(private val activity: CreateClassTestActivity) : Function3<MaterialDialog, Int, CharSequence, Unit> {
    override fun invoke(dialog: MaterialDialog, index: Int, text: CharSequence) {
        // Only the index picks the branch, and the text is not used; the dialog is dismissed after
        // the request whichever branch ran.
        if (index == 0) activity.request(app.auth.CAMERA_PERMISSIONS, 16)
        else activity.request(StoragePermissions.STORAGE_PERMISSIONS, 17)
        dialog.dismiss()
    }
}

/** Audio chooser: index 0 picks a file from the device, any other records one. */
class AudioChooserAction(private val activity: CreateClassTestActivity) : Function3<MaterialDialog, Int, CharSequence, Unit> {
    override fun invoke(dialog: MaterialDialog, index: Int, text: CharSequence) {
        if (index == 0) activity.request(StoragePermissions.STORAGE_PERMISSIONS, 15)
        else activity.request(app.auth.AUDIO_PERMISSIONS, 19)
        dialog.dismiss()
    }
}

typealias ImageCancelAction = DismissDialogAction
typealias AudioCancelAction = DismissDialogAction
