/*
 * Turns a View click into a call to the handler's onItemClick with the assignment fixed at
 * construction.
 */
package app.teacher.assignment

import android.view.View
import app.assignment.model.AssignmentDetail

class AssignmentClickListener (private val callback: ContentHost.ContentHostListener.ItemClickHandler, private val assignment: AssignmentDetail): View.OnClickListener{

        override fun onClick(view: View?) {
            callback.onItemClick(assignment)

        }
    }
