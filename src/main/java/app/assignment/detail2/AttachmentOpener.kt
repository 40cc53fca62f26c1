/*
 * Serves as a doAsync task body for AssignmentDetailFragment and does no background work itself;
 * it only schedules an AssignedContentBinder, carrying this fragment and file name, on the UI
 * thread.
 */
package app.assignment.detail2

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class AttachmentOpener(
    val attachment: AssignmentDetailFragment,
    val fileName:String
) : (AnkoAsyncContext<AssignmentDetailFragment>) -> Unit {

    override fun invoke(ankoAsyncContext: AnkoAsyncContext<AssignmentDetailFragment>) {
        ankoAsyncContext.uiThread(
            AssignedContentBinder(
                this
            )
        )
    }

}
