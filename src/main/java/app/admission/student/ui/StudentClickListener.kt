/*
 * Opens AdmissionPaymentActivity for one student, passing the student's class name, student name
 * and user id as intent extras under the keys "Classs", "studentName" and "userId"; the holder's
 * item view supplies the context.
 */
package app.admission.student.ui

import android.view.View
import app.admission.student.ui.StudentListFragment.StudentAdapter.StudentViewHolder
import app.data.remote.student.StudentItem
import com.brasaren.language.ui.newadmission.AdmissionPaymentActivity
import org.jetbrains.anko.startActivity

/** A row of an admitted student opens the fee collection for that student. */
class StudentClickListener(private val holder: StudentViewHolder, private val student: StudentItem) : View.OnClickListener {
    override fun onClick(v: View) {
        holder.itemView.context.startActivity<AdmissionPaymentActivity>(
            "Classs" to student.className, "studentName" to student.studentname, "userId" to student.userId
        )
    }
}
