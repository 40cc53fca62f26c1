/*
 * Starts the student profile screen, passing the student id and report kind as the "StudentId" and
 * "Report" extras. navigate is the non-null form of openReport.
 */
package app.report

import androidx.fragment.app.FragmentActivity
import com.brasaren.language.ui.profile.ui.StudentProfileActivity
import org.jetbrains.anko.startActivity

/** Opens a student's report of the given kind (Assignment, Attendance, Academic, ClassTest). */
object ReportNavigator {
    fun openReport(activity: FragmentActivity?, studentId: String, report: String?) {
        // A null activity starts nothing.
        activity?.startActivity<StudentProfileActivity>("StudentId" to studentId, "Report" to report)
    }

    fun navigate(activity: FragmentActivity, studentId: String, report: String) = openReport(activity, studentId, report)
}
