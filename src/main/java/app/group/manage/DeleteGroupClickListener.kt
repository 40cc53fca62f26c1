/*
 * Asks for confirmation before deleting a group. Once confirmed, and if the device is online and a
 * view model exists, it sends the delete request and routes the result to the delete consumers.
 */
package app.group.manage

import android.view.View
import android.widget.Toast
import app.group.manage.GroupListFragment.GroupAdapter.GroupViewHolder as ViewHolder
import app.util.addTo as addToMyDisposables
import app.util.contextOf
import app.util.isOnline
import app.util.applySchedulers
import app.model.student.StudentGroupSummary
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.language.R

class DeleteGroupClickListener(
    private val holder: ViewHolder,
    private val viewModel: GroupViewModel?,
    private val item: StudentGroupSummary

) : View.OnClickListener {

     override fun onClick(v: View) {
        val context = contextOf(holder.itemView)
        MaterialDialog(context).show {
            title(text = "Warning!!!")
            message(text = "Do you want delete this group?")
            // Outside taps, back presses and automatic dismissal are all turned off, so each
            // button must close the dialog itself, as the positive handler and DismissDialogAction
            // do.
            cancelOnTouchOutside(false)
            cancelable(false)
            noAutoDismiss()
            positiveButton(text = "Confirm") { d ->
                d.dismiss()
                // When offline, only a short toast appears. With a null viewModel nothing happens
                // at all, and the loading flag is not set.
                if (context.isOnline()) {
                    viewModel?.let {

                        val groupId = item.groupId
                        it.setLoading(true)
                        // The loading flag set just above is cleared by whichever consumer
                        // receives the result, whether success or failure.
                        val disposable = it.service.deleteGroupByGroupId(groupId.toString())
                            .applySchedulers(it.disposables)
                            .subscribe(DeleteGroupSuccessConsumer(it), DeleteGroupFailureConsumer(it))
                        disposable.addToMyDisposables(it.disposableContainer)
                    }
                } else {
                    Toast.makeText(context, R.string.err_no_internet, Toast.LENGTH_SHORT).show()
                }
            }
            negativeButton(click = DismissDialogAction)
        }
    }

    object DismissDialogAction : Function1<MaterialDialog, Unit> {
        override fun invoke(dialog: MaterialDialog) {
            dialog.dismiss()
        }
    }
}
