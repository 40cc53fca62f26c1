/*
 * Handles a tap on a child row. For the reports Assignment, Attendance or ClassTest, it calls
 * ReportNavigator with the activity, the child's user id as text and the report name. Any other
 * value, including the empty string passed when no report was given, opens StudentProfileActivity
 * through the row's context with the child's id.
 */
package app.parent.children

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.child.info.ChildInfo
import app.parent.children.ChildListFragment.StudentAdapter.StudentViewHolder
import app.report.ReportNavigator
import com.brasaren.language.ui.profile.ui.StudentProfileActivity
import app.util.contextOf as viewContext
import org.jetbrains.anko.startActivity

class StudentClickListener(
    private val holder: StudentViewHolder,
    private val report: String,
    private val activity: FragmentActivity,
    private val student: ChildInfo
) : View.OnClickListener {

    override fun onClick(v: View) {
        // All three report branches make the same call and differ only in the name matched.
        if (report == "Assignment") {
            ReportNavigator.navigate(activity, student.childUserId.toString(), report)
        } else if (report == "Attendance") {
            ReportNavigator.navigate(activity, student.childUserId.toString(), report)
        } else if (report == "ClassTest") {
            ReportNavigator.navigate(activity, student.childUserId.toString(), report)
        } else {
            holder.itemView.viewContext().startActivity<StudentProfileActivity>(
                "StudentId" to student.childUserId.toString(),
                "Report" to "report")
        }
    }
}
