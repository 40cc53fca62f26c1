/*
 * Click handler that opens a row's file in AttachmentViewerActivity only when its path is a web
 * address. Any other path makes the click do nothing, and a null path throws before the check.
 */
package app.assignment.detail2

import android.view.View
import app.assignment.AssignmentDetail
import com.brasaren.language.ui.garrilor.support.AttachmentViewerActivity
import o.a.b.b.g.k

class OpenLinkClickListener(private val holder: AssignmentDetailFragment.ImageAdapter.ImageViewHolder,
                              private val item: AssignmentDetail) :  View.OnClickListener{
    override fun onClick(view: View?) {

        val path = item.path!!
        if (path.contains(("http://")) || path.contains(("https://"))){
            val context = k.a(holder.itemView)!!
            context.startActivity(AttachmentViewerActivity.newIntent(context, item.path!!, item.type!!, ""))
        }
    }
}
