/*
 * Opens an attachment row's file in AttachmentViewerActivity when the row is clicked, passing the
 * item's path and type plus an empty string. The item must have a non-null path and type, or the
 * click throws.
 */
package app.assignment.detail2

import android.view.View
import app.assignment.AssignmentDetail
import com.brasaren.language.ui.garrilor.support.AttachmentViewerActivity
import o.a.b.b.g.k

class AttachmentClickListener(private val holder: StudentAssignmentDetailFragment.FileAdapter.FileViewHolder,
                              private val item: AssignmentDetail) :  View.OnClickListener{
    override fun onClick(view: View?) {
        val context = k.a(holder.itemView)!!
        context.startActivity(AttachmentViewerActivity.newIntent(context, item.path!!, item.type!!, ""))
    }
}
