/*
 * Shows the loaded attendance in AttendanceAdapter, whose rows edit each entry's status in place,
 * and turns those entries into an AttendanceSession on save. AttendanceViewModel owns the request
 * state. Its loading, attendance, saved and message values are observed with the view's lifecycle,
 * and loadAttendance starts each time the view is created. The adapter's entries list is the state
 * shared between display and save.
 */
package com.brasaren.language.ui.attendance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.attendance.AttendanceViewModel
import app.attendance.model.AttendanceEntry
import app.attendance.model.AttendanceRecord
import app.attendance.model.AttendanceSession
import app.session.SessionUtils
import com.brasaren.language.R

/**
 * Students of the session in the chosen time range (Type "Take"), of the institute ("Student") or of a group
 * ("GroupStudent"), each ticked when present; Save sends the marks.
 */
class TakeAttendanceFragment : Fragment() {
    var progressBar: ProgressBar? = null
    var listContainer: RecyclerView? = null
    var mViewModel: AttendanceViewModel? = null
    val type: String get() = arguments?.getString("Type") ?: "Take"
    /**
     * Created with the fragment, so it outlives view recreation. Each new attendance value
     * replaces its entries.
     */
    private val adapter = AttendanceAdapter(true)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_take_attendance, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        progressBar = view.findViewById(R.id.attendanceProgress)
        listContainer = view.findViewById<RecyclerView>(R.id.attendanceList).also {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        val viewModel = ViewModelProviders.of(this).get(AttendanceViewModel::class.java)
        mViewModel = viewModel
        viewModel.loading.observe(viewLifecycleOwner, Observer { progressBar?.visibility = if (it) View.VISIBLE else View.GONE })
        viewModel.attendance.observe(viewLifecycleOwner, Observer { adapter.show(it.responseList.orEmpty()) })
        viewModel.saved.observe(viewLifecycleOwner, Observer { Toast.makeText(context, R.string.msg_attendance_saved, Toast.LENGTH_SHORT).show() })
        viewModel.message.observe(viewLifecycleOwner, Observer { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() })
        view.findViewById<View>(R.id.btnSaveAttendance).setOnClickListener { save(viewModel) }
        // StartDt and EndDt are required, and a missing one throws at the !!. An absent GroupId is
        // sent as an empty string.
        val args = requireArguments()
        viewModel.loadAttendance(args.getString("StartDt")!!, args.getString("EndDt")!!, SessionUtils.getUserId(requireContext()),
            type, args.getString("GroupId") ?: "")
    }

    private fun save(viewModel: AttendanceViewModel) {
        val entries = adapter.entries
        // Nothing is sent while the list is empty.
        if (entries.isEmpty()) return
        val groupId = arguments?.getString("GroupId").orEmpty()
        viewModel.save(AttendanceSession().apply {
            // The session's meeting id is taken from the first entry alone.
            meetingId = entries[0].meetingId.toInt()
            // Any GroupId argument makes isGroup 1, otherwise it is 0. The same text, parsed,
            // becomes each record's groupId: "12" gives 12, while an absent or non-numeric value
            // gives 0.
            isGroup = if (groupId.isEmpty()) 0 else 1
            teacherId = SessionUtils.getUserId(requireContext())
            entries.forEach { entry ->
                attendanceDetails.add(AttendanceRecord().apply {
                    studentId = entry.institutionUserId.toInt()
                    // Only the text "1" counts as present; every other status is sent as 0.
                    status = if (entry.status == "1") 1 else 0
                    this.groupId = groupId.toIntOrNull() ?: 0
                })
            }
        })
    }
}

/** Rows of students: a check box for taking attendance, or the name and the marks of a report. */
class AttendanceAdapter(private val editable: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Changed in place: show replaces the contents, ticks write status back into these same
     * objects, and save reads them from here.
     */
    val entries = ArrayList<AttendanceEntry>()

    fun show(list: List<AttendanceEntry>) {
        entries.clear()
        entries.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_attendance, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val entry = entries[position]
        (holder.itemView as CheckBox).apply {
            // The old listener is removed before isChecked is set, so rebinding a recycled row
            // does not write a status into the entry it showed before.
            setOnCheckedChangeListener(null)
            isEnabled = editable
            // Read-only rows show the raw status after the name, so a present student appears as
            // the name followed by ": 1".
            text = if (editable) entry.firstName else "${entry.firstName}: ${entry.status}"
            // Only editable rows can show a tick; report rows stay unchecked and disabled.
            isChecked = editable && entry.status == "1"
            setOnCheckedChangeListener { _, checked -> entry.status = if (checked) "1" else "0" }
        }
    }

    override fun getItemCount() = entries.size
}
