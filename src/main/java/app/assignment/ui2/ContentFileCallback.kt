/*
 * Success handler for loadContentFile: it shows the fetched file, then clears the busy flag.
 */
package app.assignment.ui2

import app.assignment.AssignmentResponse

class ContentFileCallback(private val presenter: AssignmentPresenter):
                (AssignmentResponse) -> Unit {
        override fun invoke(p1: AssignmentResponse) {
                presenter.v?.showContentFile(p1)
                presenter.v?.isProcessing(false)
        }
}
