/*
 * Shows a teacher's report for one assessment: each assigned student with a completed or pending
 * status, plus two count chips. The Assessment arrives as a Parcelable argument and is read in
 * onCreate. onViewCreated fills the header, installs an adapter and, when online, passes the
 * assessment id to the view model. The report LiveData is observed from onActivityCreated. Its
 * observer replaces the adapter's list or shows a message. Tapping a row forwards that student to
 * the hosting context, which onAttach requires to implement OnContentSelectedListener.
 */
package app.assignment.detail

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.data.Resource
import app.library.data.Assessment
import app.library.data.StudentLibraryViewModel
import app.library.data.api.model.AssignedStudent
import app.library.data.api.model.AssignedToResponse
import app.ui.base.BaseFragment2
import app.util.hide
import app.util.inflate
import app.util.isOnline
import app.util.setDrawableTop as setDrawable
import app.util.show
import app.util.toast
import com.brasaren.language.R
import com.google.android.material.card.MaterialCardView
import com.google.android.material.chip.Chip
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

class StudentReportFragment : BaseFragment2() {
    /**
     * The host context must implement this, or onAttach throws. The callback gets the tapped
     * submission with the assessment id, the student name and the whole assessment.
     */
    interface OnContentSelectedListener {
        fun onContentSelected(
            submission: AssignedStudent,
            assignmentId: String,
            studentName: String,
            assignment: Assessment
        )
    }

    companion object {
        /**
         * Stores the assessment under the "assignment" key. onCreate reads that same key back.
         */
        fun newInstance(assignment: Assessment) =
                StudentReportFragment().apply {
                    arguments = bundleOf("assignment" to assignment)
                }
    }

    private val libraryViewModel: StudentLibraryViewModel by viewModel()

    private var listener: OnContentSelectedListener? = null
    /**
     * Set in onCreate, which runs before onViewCreated and the observer, so every later read finds
     * it initialised.
     */
    private lateinit var assessment: Assessment

    override val layout: Int
        get() = R.layout.studentreport

    override val menu: Int
        get() = 0

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.studentLibContentName).text =
                assessment.title
        requireView().findViewById<TextView>(R.id.studentLibContentSubject).text =
                "${assessment.subject}|${assessment.grade}"
        // Both chips start at zero and are overwritten only when a non-empty report arrives.
        requireView().findViewById<Chip>(R.id.ll_assignStudents).apply {
            text = "Assign: 0 Students"
        }

        requireView().findViewById<Chip>(R.id.ll_assessment).apply {
            text = "Completed Assessment: 0 Students"
        }


        requireView().findViewById<RecyclerView>(R.id.commonHorizontalList)?.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            // A row is forwarded only when its status contains "c", ignoring case. Taps on other
            // rows do nothing.
            adapter = AssignedToAdapter {
                if (it.status.contains("c", true)) {
                    listener?.onContentSelected(
                        it,
                        assessment.id.toString(),
                        it.studentName,
                        assessment
                    )
                }
            }
        }

        // The progress view is shown before the online check, and the offline branch only toasts.
        // Setting assessmentId is the only request this fragment makes for the report.
        context?.let {
            requireView().findViewById<View>(R.id.commonHorizontalProgress).show()
            if (it.isOnline()) {
                libraryViewModel.assessmentId.value = assessment.id.toString()
            } else {
                toast(R.string.err_no_internet)
            }
        }

        setTitle("Assessment Report")
        setIcon(R.drawable.ic_close_white_24dp)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observing with viewLifecycleOwner ties the subscription to the view, so it ends when the
        // view is destroyed while the fragment itself may live on.
        libraryViewModel.report.observe(viewLifecycleOwner, reportObserver)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnContentSelectedListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnContentSelectedListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing arguments bundle throws with this message. A missing "assignment" entry fails
        // at the non-null assertion, and a different Parcelable type fails the cast.
        assessment = (arguments ?: throw RuntimeException("Invalid assignment id"))
            .getParcelable<Parcelable>("assignment")!! as Assessment
    }

    override fun onDestroy() {
        super.onDestroy()
        listener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Puts back the title and back arrow that the shared toolbar shows once this report is
        // closed.
        setTitle(" ")
        setIcon(R.drawable.ic_arrow_back_white_24dp)
    }

    @SuppressLint("SetTextI18n")
    private val reportObserver = Observer<Resource<AssignedToResponse>> {
        requireView().findViewById<View>(R.id.commonHorizontalProgress).hide()
        requireView().findViewById<MaterialCardView>(R.id.cardViewReport).show()

        when (it) {
            is Resource.Failure -> {
                // Connection failures and both timeout types give the no-internet text and
                // wifi-off icon. UnknownHostException gives the server-host error. Any other
                // throwable reports the assessment as not assigned.
                showMessage(
                    when (it.throwable) {
                        is ConnectException -> R.string.msg_no_internet
                        is SocketTimeoutException -> R.string.msg_no_internet
                        is TimeoutException -> R.string.msg_no_internet
                        is UnknownHostException -> R.string.err_server_host
                        else -> R.string.err_not_assigned
                    },
                    when (it.throwable) {
                        is ConnectException -> R.drawable.ic_portable_wifi_off_white_24dp
                        is SocketTimeoutException -> R.drawable.ic_portable_wifi_off_white_24dp
                        is TimeoutException -> R.drawable.ic_portable_wifi_off_white_24dp
                        is UnknownHostException -> R.drawable.ic_error_outline_white_24dp
                        else -> R.drawable.ic_error_outline_white_24dp
                    }
                )
            }

            is Resource.Success -> {
                val assigneds = it.data.responseList

                if (assigneds.isNotEmpty()) {

                    requireView().findViewById<TextView>(R.id.commonHorizontalMessage).hide()
                    requireView().findViewById<RecyclerView>(R.id.commonHorizontalList).show()

                    requireView().findViewById<Chip>(R.id.ll_assignStudents).run {
                        text = "Assign: ${assigneds.size} Students"
                    }
                    // Only an exact, lowercase "c" counts as completed here. For example, statuses
                    // "c", "p", "c" give "Assign: 3 Students" and "Completed Assessment: 2
                    // Students".
                    val completed = arrayListOf<AssignedStudent>()
                    assigneds.forEach {
                        if (it.status == "c") {
                            completed.add(it)
                        }
                    }
                    requireView().findViewById<Chip>(R.id.ll_assessment).run {
                        text = "Completed Assessment: ${completed.size} Students"
                    }


                    requireView().findViewById<RecyclerView>(R.id.commonHorizontalList).also { rv ->
                        (rv.adapter as AssignedToAdapter).run {
                            assignedTo.clear()
                            assignedTo.addAll(assigneds)
                            notifyDataSetChanged()
                        }
                    }
                } else {

                    // An empty response list hides the list and shows the no-result message. The
                    // chips keep whatever counts they showed before.
                    showMessage(
                        R.string.no_result_found,
         R.drawable.ic_assignment_turned_in_white_24dp)
                }
            }
            else -> {}
        }
    }

    /**
     * Swaps the list for the message view and sets both its text and its top drawable from
     * resource ids.
     */
    private fun showMessage(resId: Int, iconId: Int) {
        requireView().findViewById<RecyclerView>(R.id.commonHorizontalList).hide()
        requireView().findViewById<TextView>(R.id.commonHorizontalMessage).show()
        requireView().findViewById<TextView>(R.id.commonHorizontalMessage).setText(resId)
        requireView().findViewById<TextView>(R.id.commonHorizontalMessage).setDrawable(iconId)
    }

    /**
     * The list is public so the observer can refill it in place. The adapter then needs
     * notifyDataSetChanged, as the observer calls, to redraw.
     */
    class AssignedToAdapter(
            val assignedTo: ArrayList<AssignedStudent> = arrayListOf(),
            private val itemClick: (AssignedStudent) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        class AssignedViewHolder(
                v: View,
                val itemClick: (AssignedStudent) -> Unit
        ) : RecyclerView.ViewHolder(v)

        override fun getItemCount(): Int = assignedTo.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            with((holder as AssignedViewHolder)) {
                val info = assignedTo[position]
                itemView.findViewById<TextView>(R.id.lblStudentName).text =
                        (if (info.studentName.isNotEmpty()) info.studentName else "No name")
                itemView.findViewById<ImageView>(R.id.imgAssignmentStatus).apply {
                    setImageResource(
                        when (info.status) {
                            "c" -> R.drawable.ic_assignment_turned_in_white_24dp
                            else -> R.drawable.ic_assessment_white_24dp
                        }
                    )
                }
                // The due date label is always cleared, since this row layout is shared with a
                // view that uses it.
                itemView.findViewById<TextView>(R.id.lblDueDate).text = ""
                itemView.findViewById<TextView>(R.id.lblStatus).setText(
                        when (info.status) {
                            "c" -> R.string.msg_complete_assignment_review
                            else -> R.string.msg_pending_assignment_review
                        }
                )
                // The whole row is the click target, and the callback receives that row's
                // AssignedStudent.
                itemView.setOnClickListener { itemClick(info) }
            }
        }

        override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
        ): RecyclerView.ViewHolder {
            return AssignedViewHolder(parent.inflate(R.layout.item_submitted_assignment), itemClick)
        }
    }
}
