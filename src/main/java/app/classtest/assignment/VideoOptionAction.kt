/*
 * List-dialog callback: index 0 opens video files and any other index records a video, both
 * through the holder's activity with a permission check. The dialog is then dismissed.
 */
package app.classtest.assignment

import com.afollestad.materialdialogs.MaterialDialog

class VideoOptionAction(
    private val owner: ActivityHolder
) : Function3<MaterialDialog, Int, String, Unit> {
    override fun invoke(dialog: MaterialDialog, index: Int, text: String) {
        when (index) {
            0 -> owner.getActivity().openVideoFilesWithPermissionCheck()
            else -> owner.getActivity().recordVideoWithPermissionCheck()
        }
        dialog.dismiss()
    }
}
