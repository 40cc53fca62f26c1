/*
 * Row click listener for CompleteAssignmentFragment's list. Whatever view is clicked, it passes
 * its stored assignment to the view holder's itemClick callback, which the adapter supplied when
 * creating the holder.
 */
package app.assignment.ui

import android.view.View
import app.assignment.group.AssignmentDetails

class AssignmentClickListener internal constructor(
    private val callback: CompleteAssignmentFragment.AssignmentAdapter.AssignmentViewHolder,
    private val assignment: AssignmentDetails
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        callback.itemClick.invoke(assignment)
    }

}
