/*
 * Routes a tap on a student row to a screen chosen by the filter string given at construction. The
 * profile, communication and live-class screens start through ActivityLauncher from the row's
 * context. Three report filters go through ReportNavigator with the host activity, and the fees
 * filter only shows a toast.
 */
package app.student.list

import android.view.View
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import app.common.model.StudentItem
import app.common.navigation.ActivityLauncher
import app.util.ViewUtils
import app.report.ReportNavigator
import app.student.list.StudentListFragment.StudentAdapter.StudentViewHolder
import com.brasaren.language.ui.garrilor.LiveClassAssessmentActivity
import com.brasaren.language.ui.profile.ui.StudentProfileActivity
import com.brasaren.language.ui.report_analysis.MyCommunicationReportActivity

class StudentActionClickListener(
    private val holder: StudentViewHolder,
    private val filter: String?,
    private val student: StudentItem,
    private val activity: FragmentActivity?
) : View.OnClickListener {

    override fun onClick(v: View?) {

        // Matching is exact and case-sensitive. A null or unknown filter falls to the else branch,
        // which opens the profile with an empty Report extra, while Academic passes the literal
        // text Report.
        when (filter) {

            "Academic" -> {
                ActivityLauncher.start(
                    ViewUtils.context(holder.itemView), StudentProfileActivity::class.java,
                    "StudentId" to student.studentid, "Report" to "Report"
                )
            }

            "myCommunication" -> {
                ActivityLauncher.start(
                    ViewUtils.context(holder.itemView),
                    MyCommunicationReportActivity::class.java, "StudentId" to student.studentid
                )
            }
            "Fees" -> {
                Toast.makeText(
                    activity,
                    "This section is under development",
                    Toast.LENGTH_SHORT
                ).show()
            }
            "LiveClass" -> {
                // Unlike the other screens, this one gets no student id.
                ActivityLauncher.start(ViewUtils.context(holder.itemView), LiveClassAssessmentActivity::class.java)
            }
            "ClassTest" -> {
                // ClassTest, Assignment and Attendance all pass the filter itself as the report
                // type, so ReportNavigator, not this class, tells them apart.
                ReportNavigator.openReport(activity, student.studentid.toString(), filter)
            }
            "Assignment" -> {
                ReportNavigator.openReport(activity, student.studentid.toString(), filter)
            }
            "Attendance" -> {
                ReportNavigator.openReport(activity, student.studentid.toString(), filter)
            }
            else -> {
                ActivityLauncher.start(
                    ViewUtils.context(holder.itemView), StudentProfileActivity::class.java,
                    "StudentId" to student.studentid, "Report" to ""
                )
            }
        }

    }

}
