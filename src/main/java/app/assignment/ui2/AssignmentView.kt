/*
 * Screen callbacks the presenter drives: a content list, a created assignment and a fetched
 * content file. The busy and message methods come from ContentView.
 */
package app.assignment.ui2

import app.assignment.AssignmentResponse
import app.assignment2.ContentItem
import app.base.ContentView

interface AssignmentView : ContentView<AssignmentContract> {

        // content list functions
        fun showContentList(items: List<ContentItem>)

        // assignment creation response
        fun onAssignmentCreated()

        // content file response
        fun showContentFile(response: AssignmentResponse)
}
