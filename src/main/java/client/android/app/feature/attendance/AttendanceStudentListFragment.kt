/*
 * Reuses the take-attendance layout to show a report: the save button is hidden, the loading state
 * drives the progress view and the attendance result fills the adapter. Observers are tied to
 * viewLifecycleOwner. The ViewModel is scoped to this fragment and is asked on every view creation
 * for the report of the startDt..endDt arguments for the session's user.
 */
package client.android.app.feature.attendance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.attendance.AttendanceViewModel
import app.session.SessionUtils
import com.brasaren.language.R
import com.brasaren.language.ui.attendance.AttendanceAdapter

/** Each student's attendance ("present/sessions") between the startDt and endDt arguments. */
class AttendanceStudentListFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_take_attendance, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = AttendanceAdapter(false)
        view.findViewById<RecyclerView>(R.id.attendanceList).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        view.findViewById<View>(R.id.btnSaveAttendance).visibility = View.GONE
        val progress = view.findViewById<View>(R.id.attendanceProgress)
        val viewModel = ViewModelProviders.of(this).get(AttendanceViewModel::class.java)
        viewModel.loading.observe(viewLifecycleOwner, Observer { progress.visibility = if (it) View.VISIBLE else View.GONE })
        // A null responseList shows an empty list.
        viewModel.attendance.observe(viewLifecycleOwner, Observer { adapter.show(it.responseList.orEmpty()) })
        // Missing date arguments are sent as empty strings; requireArguments throws if the
        // fragment has no arguments at all.
        viewModel.loadReport(requireArguments().getString("startDt") ?: "", requireArguments().getString("endDt") ?: "",
            SessionUtils.getUserId(requireContext()))
    }
}
