/*
 * Sends each chosen popup menu item for a submission to the matching permission-checked capture or
 * pick method on AssignmentDetailFragment. The audio and video "from device" items both call the
 * same pick method.
 */
package app.assignment.detail2

import android.view.MenuItem
import android.widget.PopupMenu
import com.brasaren.language.R

class SubmissionMenuListener(private val fragment: AssignmentDetailFragment) :
    PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_camera -> {
                fragment.openCameraWithPermissionCheck()
            }

            R.id.action_gallery -> {
                fragment.openGalleryWithPermissionCheck()
            }

            R.id.action_audio_mic -> {
                fragment.recordAudioWithPermissionCheck()
            }

            R.id.action_audio_from_device -> {
                fragment.pickFromDeviceWithPermissionCheck()
            }

            R.id.action_record_video -> {
                fragment.recordVideoWithPermissionCheck()
            }

            R.id.action_video_from_device -> {
                fragment.pickFromDeviceWithPermissionCheck()
            }
        }
        // The click is reported as handled for every item, including ids that match no branch.
        return true
    }
}
