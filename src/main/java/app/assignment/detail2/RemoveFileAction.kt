/*
 * Confirm action for a file row's dialog. It dismisses the dialog, drops the item from the
 * adapter's imageList, and then passes the item's count as text and the row position to
 * onFileSelected.
 */
package app.assignment.detail2

import app.assignment.AssignmentDetail
import com.afollestad.materialdialogs.MaterialDialog

class RemoveFileAction(private val owner: AssignmentDetailFragment.FileAdapter.FileViewHolder,private val item: AssignmentDetail, private val position: Int) : Function1<MaterialDialog, Unit> {
    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
        owner.adapter.imageList.remove(item)
        owner.adapter.listener.onFileSelected(item.count.toString(),position)
    }
}
