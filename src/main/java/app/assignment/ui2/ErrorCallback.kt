/*
 * Failure handler for loadContentFile, delegating to the presenter's handleError.
 */
package app.assignment.ui2

class ErrorCallback(private val presenter: AssignmentPresenter) : (Throwable)
-> Unit {
        override fun invoke(p1: Throwable) {
                presenter.handleError(p1)
        }
}
