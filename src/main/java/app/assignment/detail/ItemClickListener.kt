/*
 * Forwards a row click to the view holder's itemClick, passing the student captured when the row
 * was bound.
 */
package app.assignment.detail

import android.view.View
import app.library.data.remote.response.AssignedStudent

class ItemClickListener(
        private val action: AssignedToFragment.AssignedToAdapter.AssignedToViewHolder,
        private val item: AssignedStudent
) : View.OnClickListener {
    override fun onClick(v: View?) {
        action.itemClick(item)
    }
}
