/*
 * Success handler for createAssignment. It clears the busy flag before checking the returned
 * status.
 */
package app.assignment.ui2

import app.assignment2.CreateResponse
import com.brasaren.language.R

class CreateAssignmentCallback(private val presenter: AssignmentPresenter) : (CreateResponse)
-> Unit {
        override fun invoke(p1: CreateResponse) {
                presenter.v?.isProcessing(false)
                // A status of "success" in any letter case counts as created. Any other value,
                // such as "failed", only shows the server error message.
                if (p1.status.equals("success", true)) {
                        presenter.v?.showMessage(R.string.success_create_assignment)
                        presenter.v?.onAssignmentCreated()
                } else {
                        presenter.v?.showMessage(R.string.err_server_create_assignment)
                }
        }
}
