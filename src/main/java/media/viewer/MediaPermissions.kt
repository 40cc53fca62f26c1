/*
 * Pairs the storage permission that a PDF needs with a single shared slot for the action to run
 * once the permission is granted.
 */
package media.viewer

import android.Manifest
import com.brasaren.language.ui.viewer.MediaViewerActivity
import lang.app.core.feature.curriculum.model.QuestionPaperFile

/** Storage permission for viewing a PDF, and the action waiting for its result. */
object MediaPermissions {
    val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
    /**
     * Setting this global slot replaces any waiting action, and it stays null until set.
     */
    var ResultActionListener: Action? = null

    interface Action {
        fun onGranted()
    }
}

/** Shows the PDF once the permission is granted. */
class PdfPermissionCallback(private val activity: MediaViewerActivity, private val media: QuestionPaperFile) : MediaPermissions.Action {
    override fun onGranted() = activity.showPdf(media)
}
