/*
 * Shows the current user's assignments in a list, with a horizontal progress bar and a message
 * view for the empty case. onCreate gets the view model scoped to this fragment. onViewCreated
 * sets up the RecyclerView and, when online, asks the view model to load assignments for the user
 * id with "w". onActivityCreated subscribes to the resulting LiveData, and the observer either
 * refills the adapter's list or swaps the list for an empty-data message. Tapping a row opens
 * AssignmentDetailActivity for that assignment, again with "w".
 */
package app.assignment.ui

import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.assignment.AssignmentViewModel
import app.assignment.group.AssignmentDetails
import app.assignment.group.AssignmentDetailsResponse
import app.base.BaseFragment3
import app.util.hide as gone
import app.util.inflate
import app.util.isOnline as isInternetAvailable
import app.util.setDrawableTop as setDrawable
import app.util.toast
import app.util.show as visible
import app.session.SessionUtils
import com.brasaren.language.R
import com.brasaren.language.ui.newassignement.detail.AssignmentDetailActivity
import kotlinx.android.synthetic.main.common_list_horizontal_progress.*
import kotlinx.android.synthetic.main.item_incomplete_assignment.view.*
import java.text.SimpleDateFormat

class IncompleteAssignmentFragment : BaseFragment3<AssignmentViewModel>() {

    /**
     * Shows the progress bar while processing is true and hides it otherwise.
     */
    override fun isProcessing(processing: Boolean) {
        when (processing) {
            true -> {

                commonHorizontalProgress.visible()
            }
            false -> {

                commonHorizontalProgress.gone()
            }
        }
    }


    override fun getLayout(): Int = R.layout.common_list_horizontal_progress

    override fun getMenu(): Int = 0


    override fun showMessage(message: Int) {
        toast(message)
    }


    /**
     * Acts only when the response status equals "success"; a null response or any other status
     * leaves the screen as it was. Any exception thrown while updating the views is caught and
     * ignored.
     */
    private val assignmentsObserver = object : Observer<AssignmentDetailsResponse> {
        override fun onChanged(it: AssignmentDetailsResponse?) {
            when {
                it?.attributes?.status == "success" -> {
                    val assignmentsList = it.responseList
                    try {

                        commonHorizontalMessage.gone()
                        commonHorizontalList.visible()
                        when {
                            // A successful but empty response hides the list and shows the
                            // empty-data message with its icon.
                            assignmentsList.isNotEmpty() -> {
                                // Clearing before adding makes the adapter hold exactly the latest
                                // response, so repeated emissions do not duplicate rows.
                                commonHorizontalList.assignmentAdapter.apply {
                                    this.assignments.clear()
                                    this.assignments.addAll(assignmentsList)
                                    notifyDataSetChanged()
                                }
                            }
                            else -> {
                                showHorizontalMessage(R.string.err_empty_data, R.drawable.ic_assessment_white_24dp)
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // This fragment is the lifecycle owner, so the observer is active only while it is started.
        mViewModel.teacherAssignmentOutcomeData.observe(this, assignmentsObserver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must run before the observer fires, because assignmentAdapter casts whatever
        // adapter init installed.
        commonHorizontalList?.init()
        context?.let {
            val s = SessionUtils.getUserId(it)
            when {
                it.isInternetAvailable() -> {
                    // Nothing is loaded without a connection, so the observer never fires and the
                    // list stays empty apart from the toast.
                    mViewModel.loadAssignmentDetails("w", s.toString())
                }
                else -> {
                    toast(R.string.err_no_internet)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }


    override fun onCreate(savedInstanceState: Bundle?) {

        super<BaseFragment3>.onCreate(savedInstanceState)
        // This assignment must happen here, before onViewCreated and onActivityCreated read
        // mViewModel.
        mViewModel = ViewModelProviders.of(this).get(AssignmentViewModel::class.java)
    }

    /**
     * Installs the fade-in layout animation, a vertical linear layout and an adapter whose row
     * click starts the detail activity.
     */
    private fun RecyclerView.init() {
        setHasFixedSize(true)
        layoutAnimation = AnimationUtils.loadLayoutAnimation(context, R.anim.anim_layout_fade_in)
        layoutManager = LinearLayoutManager(context)
        adapter = AssignmentAdapter() { assignment ->
            activity?.startActivity(AssignmentDetailActivity.createIntent(activity!!, assignment, "w"))
        }
    }

    /**
     * Hides the list and shows the message view with the given text and top drawable, the reverse
     * of the success path.
     */
    fun showHorizontalMessage(message: Int, icon: Int) {
        commonHorizontalList.gone()
        commonHorizontalMessage.visible()
        commonHorizontalMessage.setText(message)
        commonHorizontalMessage.setDrawable(icon)
    }
    /**
     * The cast holds only because init sets an AssignmentAdapter on this list.
     */
    private val RecyclerView.assignmentAdapter get() = adapter as AssignmentAdapter

    /**
     * Owns the mutable list the observer clears and refills; it starts empty by default.
     */
    class AssignmentAdapter(
            val assignments: ArrayList<AssignmentDetails> = ArrayList(),
            val itemClick: (AssignmentDetails) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = assignments.size

        /**
         * The cast is sound because onCreateViewHolder only ever creates AssignmentViewHolder.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
                (holder as AssignmentViewHolder).bind(assignments[position])

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                AssignmentViewHolder(parent.inflate(R.layout.item_incomplete_assignment), itemClick)

        class AssignmentViewHolder(v: View, val itemClick: (AssignmentDetails) -> Unit)
            : RecyclerView.ViewHolder(v) {

            fun bind(assignment: AssignmentDetails) {
                itemView.apply {
                    incomAssignmentTitle.text = assignment.title
                    incomAssignedBy.text = assignment.teacherName
                    // Only the part of lastUpdateTS before the first "T" is parsed as yyyy-MM-dd;
                    // a value with no "T" is parsed whole. The date is then shown as a two-digit
                    // day, short month name and four-digit year.
                    val mySimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                    val threadId = assignment.lastUpdateTS
                    val parts = threadId.split("T")
                    val datePart: String = parts[0] // # 0 - date , # 1 - time
                    val date = mySimpleDateFormat.parse(datePart)
                    val finalDate = DateFormat.format("dd", date) as String
                    val finalMonth = DateFormat.format("MMM", date) as String
                    val finalDateYear = DateFormat.format("yyyy", date) as String
                    incomAssignmentDate.text="$finalDate ${finalMonth} ${finalDateYear}"
                    val hasFiles = assignment.teacherFiles
                    // Any non-empty teacherFiles list counts as an attachment, whatever its size.
                    when (hasFiles.isEmpty()) {
                        true -> {
                           incomAssignmentContentType.text = "No Attachment"
                        }
                        false -> {
                            
                            incomAssignmentContentType.text = "Attachment"
                        }
                    }
                    // The listener is set again on every bind, so a recycled row reports the
                    // assignment it currently shows.
                    setOnClickListener { itemClick.invoke(assignment) }
                }
            }
        }
    }
}
