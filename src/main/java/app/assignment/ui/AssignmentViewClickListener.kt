/*
 * Row click listener for IncompleteAssignmentFragment's list. On any click it hands the assignment
 * property to that view holder's itemClick callback, which takes the assignment on from there.
 */
package app.assignment.ui

import android.view.View
import app.assignment.group.AssignmentDetails

class AssignmentViewClickListener internal constructor(
    val assignment: AssignmentDetails,
    private val holderCallback: IncompleteAssignmentFragment.AssignmentAdapter.AssignmentViewHolder,
    private val selectedAssignment: AssignmentDetails
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        holderCallback.itemClick.invoke(assignment)
    }

}
