/*
 * Click handler for one row of the assigned-students list; it passes its student to the view
 * holder's itemClick callback, which the adapter supplied.
 */
package app.assignment.detail

import android.view.View
import app.assignment.detail.AssignedContentToFragment.AssignedToAdapter.AssignedToViewHolder
import com.brasaren.language.ui.mylibrary.data.remote.model.AssignedStudent

class AssignedItemClickListener(
    private val listener: AssignedToViewHolder,
    private val item: AssignedStudent
) : View.OnClickListener {
    override fun onClick(v: View) {
        listener.itemClick(item)
    }
}
