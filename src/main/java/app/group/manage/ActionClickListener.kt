/*
 * Forwards a click on a group row to the holder's itemClick function, passing this row's
 * StudentGroupSummary unchanged.
 */
package app.group.manage

import android.view.View
import app.group.manage.GroupListFragment.GroupAdapter.GroupViewHolder as ViewHolder
import app.model.student.StudentGroupSummary

class ActionClickListener(private val holder: ViewHolder, private val item: StudentGroupSummary) : View.OnClickListener {

    override fun onClick(v: View?) {
        holder.itemClick.invoke(item)
    }
}
