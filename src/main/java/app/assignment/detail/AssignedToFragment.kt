/*
 * Shows the students an assignment was given to and lets the user pick one. onCreate reads the
 * assignment id and assessment from the arguments. onViewCreated builds the list with
 * AssignedToAdapter and, when the device is online, hands the id to StudentLibraryViewModel
 * through assignmentIdTrigger. onActivityCreated observes assignedToResult: a success replaces the
 * adapter's rows, and a failure swaps the list for a message and icon picked from the exception
 * type. A tapped row travels through ItemClickListener to the itemClick lambda, which forwards it
 * to the context that attached the fragment; onAttach requires that context to implement
 * OnContentSelectedListener.
 */
package app.assignment.detail

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.library.data.Assessment
import app.library.data.StudentLibraryViewModel
import app.library.data.remote.response.AssignedStudent
import app.library.data.remote.response.AssignedToResponse
import app.common.base.BaseFragment2
import app.common.data.Resource
import com.brasaren.language.R
import kotlinx.android.synthetic.main.common_list_horizontal_progress.*
import kotlinx.android.synthetic.main.item_submitted_assignment.view.*
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import app.util.hide
import app.util.inflate
import app.util.isOnline as isNetworkAvailable
import app.util.setDrawableStart as drawableLeftRes
import app.util.show

class AssignedToFragment : BaseFragment2() {

    interface OnContentSelectedListener {
        fun onContentSelected(
            assignedStudent: AssignedStudent,
            assignmentId: String,
            assignedStudentName: String,
            assessment: Assessment
        )
    }

    class AssignedToAdapter(
            val assignedTo: ArrayList<AssignedStudent> = arrayListOf(),
            val itemClick: (AssignedStudent) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return assignedTo.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return AssignedToViewHolder(
                    v = parent.inflate(R.layout.item_submitted_assignment),
                    itemClick = itemClick
            )
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as AssignedToViewHolder).bind(assignedTo[position])
        }

        class AssignedToViewHolder(
                v: View,
                val itemClick: (AssignedStudent) -> Unit
        ) : RecyclerView.ViewHolder(v) {
            fun bind(info: AssignedStudent) {
                // An empty studentName is shown as "No name", so the row never shows a blank
                // label.
                itemView.lblStudentName.text = if (info.studentName.length > 0) info.studentName else "No name"

                // Only status "c" gets the turned-in icon. Every other value, including null or an
                // unknown letter, falls to the assessment icon.
                itemView.imgAssignmentStatus.setImageResource(when (info.status) {
                    "c" -> R.drawable.ic_assignment_turned_in_white_24dp
                    else -> R.drawable.ic_assessment_white_24dp
                })

                // The due date is cleared on every bind so a recycled row cannot keep text from an
                // earlier student.
                itemView.lblDueDate.text = ""
                itemView.lblStatus.setText(when (info.status) {
                    "c" -> R.string.msg_complete_assignment_review
                    else -> R.string.msg_pending_assignment_review
                })
                // A new listener is set on each bind, so a recycled holder reports the student it
                // is showing now, not the one it was first bound to.
                itemView.setOnClickListener(ItemClickListener(this, info))
            }
        }
    }

    private lateinit var assignmentId : String
    private lateinit var assessment: Assessment
    private var contentListener: OnContentSelectedListener? = null

    override fun getLayout(): Int {
        return R.layout.common_list_horizontal_progress
    }

    override fun getMenu(): Int {
        return 0
    }

    /**
     * Only Failure and Success change the screen. Any other Resource state leaves the current view
     * as it is.
     */
    private val assignedObserver = Observer<Resource<AssignedToResponse>> {
        when (it) {
            is Resource.Failure -> {
                // This is the fallback text for an exception that is not matched below. For
                // example, a ConnectException becomes msg_no_internet and an UnknownHostException
                // becomes err_server_host.
                var message = R.string.err_not_assigned

                when (it.throwable) {
                    is ConnectException -> message = R.string.msg_no_internet
                    is SocketTimeoutException -> message = R.string.msg_no_internet
                    is TimeoutException -> message = R.string.msg_no_internet
                    is UnknownHostException -> message = R.string.err_server_host
                }

                var icon = R.drawable.ic_error_outline_white_24dp

                // The three connection and timeout exceptions get the wifi-off icon. An unknown
                // host, or any unmatched exception, keeps the error-outline icon.
                when (it.throwable) {
                    is ConnectException -> icon = R.drawable.ic_portable_wifi_off_white_24dp
                    is SocketTimeoutException -> icon = R.drawable.ic_portable_wifi_off_white_24dp
                    is TimeoutException -> icon = R.drawable.ic_portable_wifi_off_white_24dp
                    is UnknownHostException -> icon = R.drawable.ic_error_outline_white_24dp
                }

                commonHorizontalList.hide()
                commonHorizontalMessage.show()
                commonHorizontalMessage.setText(message)
                commonHorizontalMessage.drawableLeftRes(icon)
            }
            is Resource.Success -> {
                val data = it.data.responseList
                commonHorizontalMessage.hide()
                commonHorizontalList.show()
                // This cast assumes the AssignedToAdapter set in onViewCreated. Clearing before
                // addAll replaces the rows instead of appending to them.
                commonHorizontalList.adapter.let { adapter ->
                    (adapter as AssignedToAdapter).assignedTo.clear()
                    adapter.assignedTo.addAll(data)
                    adapter.notifyDataSetChanged()
                }
            }
            else -> {}
        }
    }

    /**
     * Lazy without locking, because it is read only from lifecycle callbacks and the observer on
     * the main thread.
     */
    private val libraryViewModel: StudentLibraryViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<StudentLibraryViewModel>()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing arguments throw here. A missing "assignment_id" or "assignment" entry fails on
        // the !! assertions.
        val bundle = arguments ?: throw RuntimeException("Invalid assignment id")
        assignmentId = bundle.getString ("assignment_id")!!
        assessment = bundle.getParcelable("assignment")!!
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to any context that does not implement the listener fails right away instead
        // of dropping clicks silently.
        if (context is OnContentSelectedListener) {
            contentListener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnContentSelectedListener")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, row clicks find a null listener and do nothing.
        contentListener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        commonHorizontalList?.let {
            it.setHasFixedSize(true)
            val controller = AnimationUtils.loadLayoutAnimation(it.context, R.anim.anim_layout_fade_in)
            it.layoutAnimation = controller

            it.layoutManager = LinearLayoutManager(it.context)
            // Inside this lambda, it is the tapped AssignedStudent, and its studentName is passed
            // again as the name argument.
            it.adapter = AssignedToAdapter(itemClick = {
                contentListener?.onContentSelected(it, assignmentId, it.studentName, assessment)
            })
        }

        context?.let {
            // When offline, no request is made and only a toast appears.
            if (it.isNetworkAvailable()) {
                libraryViewModel.assignmentIdTrigger.value = assignmentId
            } else {
                showShortToast(R.string.err_no_internet)
            }
        }

        setTitle("Given to")
        setIcon(R.drawable.ic_close_white_24dp)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This is registered with viewLifecycleOwner, so the observer stops when the view is
        // destroyed. An observed LiveData delivers its latest value once the observer becomes
        // active.
        libraryViewModel.assignedToResult.observe(viewLifecycleOwner, assignedObserver)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Puts back the blank title and back-arrow icon for the screen shown after this one.
        setTitle(" ")
        setIcon(R.drawable.ic_arrow_back_white_24dp)
    }

}
