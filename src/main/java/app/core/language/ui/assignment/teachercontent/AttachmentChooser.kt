/*
 * Opens TeacherContentActivity's file picker at once if read-storage permission is already
 * granted. Otherwise it only requests the permission, and this call does not open the picker.
 */
package app.core.language.ui.assignment.teachercontent

import android.Manifest
import androidx.core.app.ActivityCompat
import com.brasaren.language.ui.assignment.teachercontent.TeacherContentActivity
import permissions.dispatcher.PermissionUtils

/** Opens the file picker once storage may be read (request 47 asks first). */
object AttachmentChooser {
    private val FILE_PERMISSIONS = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

    fun show(activity: TeacherContentActivity) {
        if (PermissionUtils.hasSelfPermissions(activity, *FILE_PERMISSIONS)) activity.openFilePicker()
        else ActivityCompat.requestPermissions(activity, FILE_PERMISSIONS, 47)
    }
}
