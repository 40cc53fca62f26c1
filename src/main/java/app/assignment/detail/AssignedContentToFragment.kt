/*
 * Lists the students a piece of library content has been assigned to, and passes a tapped student
 * together with the assessment to the hosting activity. onAttach requires the host to implement
 * OnContentSelectedListener. onCreate reads the content id and assessment from the arguments.
 * onViewCreated builds the list and, when online, writes the content id into the view model. The
 * observer registered in onActivityCreated renders the view model's assignedTo result: it either
 * fills the adapter or swaps the list for an error message with an icon.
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
import app.common.data.Resource
import com.brasaren.language.R
import com.brasaren.language.base.BaseFragment2
import app.library.data.Assessment
import app.library.data.StudentLibraryViewModel
import com.brasaren.language.ui.mylibrary.data.remote.model.AssignedStudent
import com.brasaren.language.ui.mylibrary.data.remote.model.AssignedToResponse
import app.util.hide
import app.util.inflate
import app.util.online as isNetworkAvailable
import app.util.setDrawableTop as setTopDrawable
import app.util.show
import app.util.toast as showToast
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import kotlinx.android.synthetic.main.common_list_horizontal_progress.*
import kotlinx.android.synthetic.main.item_submitted_assignment.view.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class AssignedContentToFragment : BaseFragment2() {

    private lateinit var assessment: Assessment
    private lateinit var mContentId: String

    private val libraryViewModel by viewModel<StudentLibraryViewModel>()

    /**
     * Host activity captured in onAttach and cleared in onDestroy, so a tap after that reaches
     * nobody.
     */
    private var listener: OnContentSelectedListener? = null

    /**
     * A failure hides the list and shows a message, and a success hides the message and replaces
     * the adapter's rows. Any other Resource state leaves both views as they are.
     */
    private val contentObserver = Observer<Resource<AssignedToResponse>> {
        when (it) {
            is Resource.Failure -> {

                val msgId: Int
                val iconId: Int

                // Connection refusals and both timeout types share the no-internet text and icon.
                // An unknown host gets its own server text, and any other throwable is reported as
                // not assigned.
                when (it.throwable) {
                    is ConnectException -> {
                        msgId = R.string.msg_no_internet
                        iconId = R.drawable.ic_portable_wifi_off_white_24dp
                    }
                    is SocketTimeoutException -> {
                        msgId = R.string.msg_no_internet
                        iconId = R.drawable.ic_portable_wifi_off_white_24dp
                    }
                    is TimeoutException -> {
                        msgId = R.string.msg_no_internet
                        iconId = R.drawable.ic_portable_wifi_off_white_24dp
                    }
                    is UnknownHostException -> {
                        msgId = R.string.err_server_host
                        iconId = R.drawable.ic_error_outline_white_24dp
                    }
                    else -> {
                        msgId = R.string.err_not_assigned
                        iconId = R.drawable.ic_error_outline_white_24dp
                    }
                }

                val list = commonHorizontalList
                list.hide()

                val message = commonHorizontalMessage
                message.show()
                message.setText(msgId)
                message.setTopDrawable(iconId)
            }
            is Resource.Success -> {

                val responseList = it.data.responseList

                val message = commonHorizontalMessage
                message.hide()

                val list = commonHorizontalList
                list.show()

                // The cast relies on onViewCreated having installed an AssignedToAdapter before
                // this observer fires.
                val adapter = list.adapter as AssignedToAdapter
                // Clearing before adding makes each success replace the whole list rather than
                // append to it.
                adapter.assignedTo.clear()
                adapter.assignedTo.addAll(responseList)
                adapter.notifyDataSetChanged()
            }
            else -> {}
        }
    }

    override fun getLayout(): Int {
        return R.layout.common_list_horizontal_progress
    }

    override fun getMenu(): Int {
        return 0
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Ties the observer to the view's lifecycle, so it is removed when the view is destroyed
        // and the synthetic view lookups in contentObserver do not outlive the view.
        libraryViewModel.assignedTo.observe(viewLifecycleOwner, contentObserver)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Fails fast when the host cannot receive selections, since row taps would otherwise be
        // dropped silently.
        listener = if (context is OnContentSelectedListener) {
            context
        } else {
            throw RuntimeException("$context must implement OnContentSelectedListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both arguments are required: missing arguments throw here, and a missing "content_id" or
        // "assessment" fails on the !! assertions.
        val args = arguments ?: throw RuntimeException("Invalid assignment id")
        mContentId = args.getString("content_id")!!
        assessment = args.getParcelable("assessment")!!
    }

    override fun onDestroy() {
        super.onDestroy()

        listener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Undoes the title and close icon set in onViewCreated, leaving a blank title and the back
        // arrow.
        setTitle(" ")
        setIcon(R.drawable.ic_arrow_back_white_24dp)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        commonHorizontalList?.run {

            setHasFixedSize(true)
            val animation = AnimationUtils.loadLayoutAnimation(context!!, R.anim.anim_layout_fade_in)
            layoutAnimation = animation
            layoutManager = LinearLayoutManager(context!!)
            // Each row tap forwards the fragment's assessment and the tapped student to the host,
            // and does nothing once listener is null.
            adapter = AssignedToAdapter {
                listener?.run {
                    onContentSelected(assessment, it)
                }
            }
        }

        context?.run {

            // When offline, the view model is not given the content id and a toast is shown
            // instead, so no list request is made from here.
            if (isNetworkAvailable) {
                libraryViewModel.contentId.value = mContentId
            } else {
                this@AssignedContentToFragment.showToast(R.string.err_no_internet)
            }
        }

        setTitle("Given to")
        setIcon(R.drawable.ic_close_white_24dp)
    }

    companion object

    /**
     * Keeps its rows in a mutable list that the fragment's observer clears and refills directly,
     * and gives every view holder the same click callback.
     */
    class AssignedToAdapter(
        val assignedTo: ArrayList<AssignedStudent> = arrayListOf(),
        private val itemClick: (AssignedStudent) -> Unit
    ) :
        RecyclerView.Adapter<AssignedToAdapter.AssignedToViewHolder>() {

        override fun getItemCount() = assignedTo.size

        override fun onBindViewHolder(holder: AssignedToViewHolder, position: Int) {

            val info = assignedTo[position]

            holder.itemView.lblStudentName.text =
                if (info.studentName.isNotEmpty()) info.studentName else "No name"
            holder.itemView.imgAssignmentStatus.setImageResource(R.drawable.ic_assessment_white_24dp)
            // The due date and status are rewritten on every bind, so a recycled row does not keep
            // text shown for an earlier student.
            holder.itemView.lblDueDate.text = ""
            holder.itemView.lblStatus.text = "Assigned"
            // A new listener per bind ties the click to this row's student and routes it through
            // the holder's itemClick.
            holder.itemView.setOnClickListener(AssignedItemClickListener(holder, info))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssignedToViewHolder {
            return AssignedToViewHolder(parent.inflate(R.layout.item_submitted_assignment), itemClick)
        }

        /**
         * Carries the adapter's click callback so AssignedItemClickListener can reach it through
         * the holder.
         */
        class AssignedToViewHolder(
            v: View,
            val itemClick: (AssignedStudent) -> Unit
        ) : RecyclerView.ViewHolder(v)
    }

    /**
     * Implemented by the host activity, as enforced in onAttach.
     */
    interface OnContentSelectedListener {
        fun onContentSelected(assessment: Assessment, item: AssignedStudent)
    }
}
