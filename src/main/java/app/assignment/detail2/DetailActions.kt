/*
 * Wires the assignment detail screen's permission requests and its row and dialog actions. Each
 * attachment source asks for its own permission set under its own request code through
 * AttachmentPermissionsDispatcher. The observers and the resend action delegate to
 * FileListObserver and SubmitClickHandler. DeleteFileAction and ViewAttachmentListener act on one
 * row of the fragment's file adapter. The typealiases let other listener names resolve to these
 * classes.
 */
package app.assignment.detail2

import android.Manifest
import android.view.View
import androidx.lifecycle.Observer
import app.assignment.AssignmentDetail
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.language.ui.garrilor.support.AttachmentViewerActivity
import permissions.dispatcher.PermissionUtils

/**
 * Each alias is only a second name for the class on its right, so both names share one behaviour.
 */
typealias ScheduleTypeListener = SelectionTypeHandler
typealias AttachmentMenuListener = SubmissionMenuListener
typealias RemoveImageListener = DeleteFileClickListener
typealias ImageClickListener = OpenLinkClickListener
typealias ChangeFileAction = RemoveFileAction
typealias ChangeFileCancelAction = DismissDialogAction
typealias DeleteFileCancelAction = DismissDialogAction2

/** Asks for the permissions of one attachment source; the fragment's onRequestPermissionsResult then acts. */
object AttachmentPermissionsDispatcher {
    /**
     * Calls PermissionUtils.hasSelfPermissions, which is true only when every listed permission is
     * already held.
     */
    fun request(fragment: AssignmentDetailFragment, requestCode: Int, vararg permissions: String) {
        if (PermissionUtils.hasSelfPermissions(fragment.requireContext(), *permissions))
            // When everything is already granted, the fragment's handler is called at once with an
            // all-zero result array, zero being PackageManager.PERMISSION_GRANTED. Both paths
            // therefore end in onRequestPermissionsResult with the same request code.
            fragment.onRequestPermissionsResult(requestCode, arrayOf(*permissions), IntArray(permissions.size))
        else fragment.requestPermissions(arrayOf(*permissions), requestCode)
    }

    /**
     * Device file picking uses request code 5 with storage read only.
     */
    fun requestFileAttachment(fragment: AssignmentDetailFragment) =
        request(fragment, 5, Manifest.permission.READ_EXTERNAL_STORAGE)
}

/**
 * Request codes per source are camera 7, gallery 8, audio recording 10, device file 5 and video
 * 11. The handler gets a code together with its permissions, so each code must stay distinct for
 * the handler to tell the sources apart.
 */
fun AssignmentDetailFragment.openCameraWithPermissionCheck() =
    AttachmentPermissionsDispatcher.request(this, 7, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
fun AssignmentDetailFragment.openGalleryWithPermissionCheck() =
    AttachmentPermissionsDispatcher.request(this, 8, Manifest.permission.READ_EXTERNAL_STORAGE)
fun AssignmentDetailFragment.recordAudioWithPermissionCheck() =
    AttachmentPermissionsDispatcher.request(this, 10, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
fun AssignmentDetailFragment.pickFromDeviceWithPermissionCheck() = AttachmentPermissionsDispatcher.requestFileAttachment(this)
fun AssignmentDetailFragment.recordVideoWithPermissionCheck() =
    AttachmentPermissionsDispatcher.request(this, 11, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

/** After a file is deleted on the server. */
class AssignmentCountObserver(fragment: AssignmentDetailFragment) : Observer<Any> by FileListObserver(0, fragment)

/** Closes the screen. */
class AssignmentListObserver(fragment: AssignmentDetailFragment) : Observer<Any> by FileListObserver(1, fragment)

/** "Resend" in the already-given warning sends the assignment again. */
class ResendAssignmentAction(fragment: AssignmentDetailFragment) :
    (MaterialDialog) -> Unit by SubmitClickHandler(AssignmentDetailFragment.SubmitHost(fragment))

/** Removes a teacher's uploaded file from the list and from the server. */
class DeleteFileAction(
    private val holder: AssignmentDetailFragment.FileAdapter.FileViewHolder,
    private val item: AssignmentDetail
) : (MaterialDialog) -> Unit {
    // Dismisses the dialog first, then drops the row and redraws the list before the server
    // deletion runs. The row disappears at once while the adapter's progress view shows, and the
    // item's id goes to deleteFile as a string.
    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
        holder.adapter.imageList.remove(item)
        holder.adapter.notifyDataSetChanged()
        holder.adapter.progress.visibility = View.VISIBLE
        holder.adapter.mViewmodel.deleteFile(item.id.toString())
    }
}

/** Opens one file of the list in the viewer. */
class ViewAttachmentListener(
    private val holder: AssignmentDetailFragment.FileAdapter.FileViewHolder,
    private val item: AssignmentDetail
) : View.OnClickListener {
    /**
     * Starts the viewer from the row's own context, passing the item's path and type.
     */
    override fun onClick(view: View?) {
        val context = holder.itemView.context
        context.startActivity(AttachmentViewerActivity.newIntent(context, item.path, item.type, ""))
    }
}

/** The answer rows are read-only: their edit and delete buttons do nothing. */
object Timeline : View.OnClickListener {
    /**
     * Ignores every click; it holds no state, so one instance can serve every row.
     */
    override fun onClick(view: View?) {}
}

/**
 * Any view given this alias as its click listener likewise does nothing when clicked.
 */
typealias DeleteAttachmentClickListener = Timeline
