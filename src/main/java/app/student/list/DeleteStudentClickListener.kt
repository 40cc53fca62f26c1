/*
 * Asks the user to confirm removing one student from the institution, then sends the delete
 * request. A click builds a modal dialog. On confirm, the dialog checks connectivity and reads the
 * institute id from the session. It then marks the shared view model as processing and subscribes
 * to the delete call on the view model's scheduler, with consumers built from that view model.
 * Without a network it only shows a toast.
 */
package app.student.list

import android.view.View
import android.widget.Toast
import app.common.model.StudentItem
import app.util.ViewUtils
import app.groupstudent.ui.ListErrorConsumer
import app.groupstudent.ui.ListSuccessConsumer
import app.groupstudent.ui.StudentViewModel
import app.session.SessionUtils
import app.student.list.StudentListFragment.StudentAdapter.StudentViewHolder
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.language.R

class DeleteStudentClickListener(
    private val holder: StudentViewHolder,
    private val viewModel: StudentViewModel,
    private val student: StudentItem
) : View.OnClickListener {

    override fun onClick(view: View) {
        val context = ViewUtils.context(holder.itemView)

        MaterialDialog(context).show {
            title(text = "Warning!!!")
            message(text = "Do you want delete this student from your institution?")
            // Both cancel paths are off and auto-dismiss is disabled, so only the two button
            // callbacks close the dialog, and each one dismisses it explicitly.
            cancelOnTouchOutside(false)
            cancelable(false)
            noAutoDismiss()
            positiveButton(text = "Confirm") {
                it.dismiss()
                // Connectivity is checked when the user confirms, not when the dialog opened.
                val networkAvailable = ViewUtils.isNetworkAvailable(ViewUtils.context(holder.itemView))
                if (networkAvailable) {
                    val institutionId = SessionUtils.getInstituteId(ViewUtils.context(holder.itemView)).toString()

                    viewModel.setProcessing(true)
                    // The subscription goes into the view model's disposables, so it is disposed
                    // along with that view model's other subscriptions.
                    ViewUtils.addTo(
                        ViewUtils.applySchedulers(
                            viewModel
                                .getDeleteService()
                                .deleteStudentFromInstitution(institutionId, student.studentid),
                            viewModel.scheduler
                        ).subscribe(
                            ListSuccessConsumer(viewModel),
                            ListErrorConsumer(viewModel)
                        ),
                        viewModel.disposables
                    )
                } else {
                    Toast.makeText(
                        ViewUtils.context(holder.itemView), R.string.err_no_internet,
                        Toast.LENGTH_SHORT
                    ).show()
                }

            }
            negativeButton(click = DismissDialogFunction)
        }
    }
}
