/*
 * On click, removes the bound item from its adapter's imageList and passes the row's parentlayout
 * frame to k.b. ArrayList.remove drops only the first element equal to the item, so a duplicate
 * entry stays.
 */
package app.assignment.detail2

import android.view.View
import android.widget.FrameLayout
import app.assignment.AssignmentDetail
import com.brasaren.language.R
import o.a.b.b.g.k

class DeleteFileClickListener(private val holder: AssignmentDetailFragment.ImageAdapter.ImageViewHolder,
                              private val item: AssignmentDetail) :  View.OnClickListener{
    override fun onClick(view: View?) {
        holder.adapter.imageList.remove(item)
        k.b(holder.itemView.findViewById<FrameLayout>(R.id.parentlayout))
    }
}
