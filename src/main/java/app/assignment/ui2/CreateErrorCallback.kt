/*
 * Failure handler for createAssignment: it prints the trace, clears the busy flag and shows the
 * same server error as a non-success status.
 */
package app.assignment.ui2

import com.brasaren.language.R

class CreateErrorCallback(private val presenter: AssignmentPresenter) : (Throwable) -> Unit {
        override fun invoke(p1: Throwable) {
                p1.printStackTrace()
                presenter.v?.isProcessing(false)
                presenter.v?.showMessage(R.string.err_server_create_assignment)
        }
}
