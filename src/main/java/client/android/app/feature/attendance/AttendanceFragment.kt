/*
 * Prefills both date fields with today's date. On the button, it opens the student attendance list
 * with the typed dates stretched to whole days.
 */
package client.android.app.feature.attendance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.brasaren.language.R
import com.brasaren.language.ui.attendance.ViewAttendanceStudentListActivity
import org.jetbrains.anko.startActivity
import java.text.SimpleDateFormat
import java.util.Calendar

/** Picks the date range (yyyy-MM-dd, today by default) whose attendance is shown per student. */
class AttendanceFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_view_attendance, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Formatted with the device's default locale and time zone.
        val today = SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().time)
        val start = view.findViewById<EditText>(R.id.inputAttendanceFrom).apply { setText(today) }
        val end = view.findViewById<EditText>(R.id.inputAttendanceTo).apply { setText(today) }
        view.findViewById<View>(R.id.btnShowAttendance).setOnClickListener {
            // A date D in the From field becomes "D 00:00:00" and in the To field "D 23:59:59", so
            // equal dates cover that whole day; the text is sent as typed.
            requireActivity().startActivity<ViewAttendanceStudentListActivity>(
                "startDt" to "${start.text} 00:00:00", "endDt" to "${end.text} 23:59:59")
        }
    }
}
