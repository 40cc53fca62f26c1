/*
 * Shows the students an assignment was given to, each with name, due date, completion icon and
 * marks or review message, in a list fed from the activity-scoped AssignmentViewModel. The flow
 * runs in lifecycle order: onCreate gets the view model and required assignment id, onViewCreated
 * sets up the list and click routing, onActivityCreated attaches the observer, and onStart
 * requests the details when online. The observer swaps the adapter's contents, or shows an
 * empty-state message in place of the list. Tapping a completed entry opens
 * GiveAssignmentFragment; any other status only shows a snackbar.
 */
package app.assignment.detail2

import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.assignment.AssignmentViewModel
import app.data.response.ResponseData
import app.data.response.StudentAssignment
import app.common.base.BaseFragment3
import app.util.hide
import app.util.inflate
import app.util.isOnline as isNetworkAvailable
import app.extensions.replaceFragment
import app.extensions.setImageResource
import app.util.show
import app.util.showSnackbar
import app.util.toast as showToast
import com.brasaren.language.R
import java.text.SimpleDateFormat
import java.util.ArrayList

class AssignedToFragment : BaseFragment3<AssignmentViewModel>() {

    private lateinit var mAssignmentId: String

    override fun getLayout(): Int {
        return R.layout.common_list_horizontal_progress
    }

    override fun getMenu(): Int {
        return 0
    }

    override fun showMessage(message: Int) {
        showToast(message)
    }

    /**
     * Both branches look up the shared horizontal progress bar in the layout returned by
     * getLayout, so that layout must contain it.
     */
    override fun isProcessing(visible: Boolean) {
        if (visible)
            requireView().findViewById<View>(R.id.commonHorizontalProgress).show()
        else
            requireView().findViewById<View>(R.id.commonHorizontalProgress).hide()
    }

    override fun onActivityCreated(state: Bundle?) {
        super.onActivityCreated(state)
        val outcome = mViewModel.assignedToOutcome

        // Removing the same observer instance first means a repeated onActivityCreated never
        // leaves it attached twice.
        outcome.removeObserver(statusObserver)
        outcome.observe(this, statusObserver)
    }

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)

        // Scoping to the activity means other fragments of the same activity get this same view
        // model instance.
        mViewModel = ViewModelProviders.of(activity ?: throw RuntimeException("Invalid activity"))
            .get(AssignmentViewModel::class.java)

        // The "assignment_id" argument is required: no arguments throws RuntimeException, and a
        // missing key fails on the non-null assertion.
        mAssignmentId = (arguments ?: throw RuntimeException("Invalid assignment id"))
            .getString("assignment_id")!!
    }

    /**
     * Reverses the title and close icon set in onViewCreated, restoring a blank title and the back
     * arrow for whatever is shown next.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        setTitle(" ")
        setIcon(R.drawable.ic_arrow_back_white_24dp)
    }

    /**
     * Runs on every start, so the data is requested again each time the fragment becomes visible;
     * offline it only shows a toast.
     */
    override fun onStart() {
        super.onStart()
        context?.let {
            if (isNetworkAvailable(it))
                mViewModel.assignmentDetails(mAssignmentId)
            else
                showToast(R.string.err_no_internet)
        }
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)

        view.findViewById<RecyclerView>(R.id.commonHorizontalList)?.run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            // Only status "c" entries can be opened for grading; the bundle carries the assignment
            // id, the tapped entry and its remarks.
            adapter = AssignedToAdapter {
                if (it.status == "c") {
                    GiveAssignmentFragment().apply {
                        arguments = bundleOf(
                            "assignment_id" to mAssignmentId,
                            "student_id" to it,
                            "remarks" to it.remarks
                        )
                    }.replaceFragment(activity!!)
                } else {
                    requireView().findViewById<RecyclerView>(R.id.commonHorizontalList)
                        .showSnackbar("Student assignment submission pending")
                }
            }
        }

        setTitle("Given to")
        setIcon(R.drawable.ic_close_white_24dp)
    }

    // Only a successful response changes what is shown.
    private val statusObserver: Observer<ResponseData> = Observer {
        // A missing response or any status other than "success" leaves the screen as it was.
        if (it?.attributes?.status == "success") {
            if (!it?.responseList.isNullOrEmpty()) {
                val list = it?.responseList ?: emptyList()
                requireView().findViewById<TextView>(R.id.commonHorizontalMessage).hide()

                requireView().findViewById<RecyclerView>(R.id.commonHorizontalList).show()
                (requireView().findViewById<RecyclerView>(R.id.commonHorizontalList).adapter as AssignedToAdapter)
                    .apply {
                        // The adapter's list is a val, so it is refilled in place and the whole
                        // list is rebound.
                        assignedTo.clear()
                        assignedTo.addAll(list)
                        notifyDataSetChanged()
                    }
            } else {
                // An empty or missing list hides the list and shows the not-assigned message and
                // icon instead.
                requireView().findViewById<RecyclerView>(R.id.commonHorizontalList).hide()

                requireView().findViewById<TextView>(R.id.commonHorizontalMessage).show()
                requireView().findViewById<TextView>(R.id.commonHorizontalMessage)
                    .setText(R.string.err_not_assigned)
                requireView().findViewById<TextView>(R.id.commonHorizontalMessage)
                    .setImageResource(R.drawable.ic_assessment_white_24dp)
            }
        }
    }

    class AssignedToAdapter(
        val assignedTo: ArrayList<StudentAssignment> = arrayListOf(),
        val itemClick: (StudentAssignment) -> Unit
    ) : RecyclerView.Adapter<AssignedToAdapter.AssignedToViewHolder>() {

        override fun getItemCount(): Int = assignedTo.size

        override fun onBindViewHolder(holder: AssignedToViewHolder, position: Int) {
            val info = assignedTo[position]

            holder.itemView.run {
                // An empty student name is shown as "No name".
                findViewById<TextView>(R.id.lblStudentName).text = info.studentname.run {
                    if (isNotEmpty())
                        this
                    else
                        "No name"
                }

                // Status "c" marks a completed submission
                findViewById<ImageView>(R.id.imgAssignmentStatus).setImageResource(
                    if (info.status == "c") {
                        R.drawable.ic_assignment_turned_in_white_24dp
                    } else {
                        R.drawable.ic_assessment_white_24dp
                    }
                )

                // The part before "T" is parsed as yyyy-MM-dd and shown as day, short month name
                // and year, for example a value in the form yyyy-MM-ddThh:mm:ss becomes "dd MMM
                // yyyy" with the month name from the device locale; an empty value clears the
                // label.
                if (info.duedate.isEmpty().not()) {
                    val dateString = SimpleDateFormat("yyyy-MM-dd")
                    val date = dateString.parse(info.duedate.split("T")[0])
                    val day = DateFormat.format("dd", date).toString()
                    val month = DateFormat.format("MMM", date).toString()
                    val year = DateFormat.format("yyyy", date).toString()

                    findViewById<TextView>(R.id.lblDueDate).text = "$day $month $year"
                } else {
                    findViewById<TextView>(R.id.lblDueDate).text = ""
                }

                var remarks = info.remarks

                // Marks and remarks appear only for a completed entry that has remarks; otherwise
                // the remarks label is hidden and the status label shows the completed or pending
                // review message.
                if (info.status == "c" && remarks.isNullOrEmpty().not()) {

                    findViewById<TextView>(R.id.lblRenarks).show()
                    findViewById<TextView>(R.id.lblStatus).text = "Marks: ${info.result}"
                    findViewById<TextView>(R.id.lblRenarks).text = "Remarks: ${info.remarks}"
                } else {

                    findViewById<TextView>(R.id.lblRenarks).hide()
                    findViewById<TextView>(R.id.lblStatus).setText(
                        if (info.status == "c")
                            R.string.msg_complete_assignment_review
                        else
                            R.string.msg_pending_assignment_review
                    )
                }

                // The listener is set on each bind so a recycled row always reports the item it
                // currently shows.
                setOnClickListener {
                    holder.itemClick(info)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssignedToViewHolder {
            return AssignedToViewHolder(parent.inflate(R.layout.item_submitted_assignment), itemClick)
        }

        /**
         * The holder carries the adapter's click callback so the bind step can call it for its
         * row.
         */
        class AssignedToViewHolder(v: View, val itemClick: (StudentAssignment) -> Unit) :
            RecyclerView.ViewHolder(v)
    }
}
