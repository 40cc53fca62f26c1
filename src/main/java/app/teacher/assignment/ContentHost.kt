/*
 * An empty holder class that nests a callback receiving a clicked AssignmentDetail.
 */
package app.teacher.assignment

import app.assignment.model.AssignmentDetail

class ContentHost {
    interface ContentHostListener {
        interface ItemClickHandler {
            fun onItemClick(assignment: AssignmentDetail)
        }
    }
}
