/*
 * Opens a prefilled text dialog for renaming a group. Once the user confirms, it sends the new
 * name through the view model's service and reports the outcome through the update consumers.
 */
package app.group.manage

import android.text.InputType
import android.view.View
import android.widget.TextView
import android.widget.Toast
import app.group.manage.GroupListFragment.GroupAdapter.GroupViewHolder as ViewHolder
import app.util.addTo as addToMyDisposables
import app.util.contextOf
import app.util.isOnline
import app.util.applySchedulers
import app.model.student.StudentGroupSummary
import app.util.SessionUtils
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.input
import com.brasaren.language.R

class EditGroupNameClickListener(private val holder: ViewHolder, private val item: StudentGroupSummary, private val viewModel: GroupViewModel?) : View.OnClickListener {

     override fun onClick(v: View) {
        val context = contextOf(holder.itemView)
        MaterialDialog(context!!).show {
            title(text = "Update group name")
            // The prefill comes from the row's lblGroupName label, not from item, so it shows
            // whatever that label currently displays.
            val claimTitle = holder.itemView.findViewById<TextView>(R.id.lblGroupName).text
            // With waitForPositiveButton set, the callback runs only when the update button is
            // pressed, and it receives the text as typed, up to 160 characters.
            input(
                prefill = claimTitle.toString(),
                inputType = InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE,
                maxLength = 160,
                waitForPositiveButton = true
            ) { d, text ->
                holder.itemView.findViewById<TextView>(R.id.lblGroupName).text = text
                val context = contextOf(holder.itemView)
                if (context.isOnline()) {
                    // The new name is sent in groupDescription, together with the session user id
                    // and the row's groupId.
                    val info = GroupInfo()
                    info.userId = SessionUtils.getUserId(context)
                    info.groupDescription = text.toString()
                    info.groupId = item.groupId
                    viewModel?.let {
                        it.setLoading(true)
                        val disposable = it.service.updateGroupName(info)
                            .applySchedulers(it.disposables)
                            .subscribe(UpdateGroupSuccessConsumer(it), UpdateGroupFailureConsumer(it))
                        disposable.addToMyDisposables(it.disposableContainer)
                    }
                } else {
                    Toast.makeText(context, R.string.err_no_internet, Toast.LENGTH_SHORT).show()
                }
                // Dismissal runs after both the online and offline branches.
                d.dismiss()
            }
            positiveButton(R.string.update)
        }
    }
}
