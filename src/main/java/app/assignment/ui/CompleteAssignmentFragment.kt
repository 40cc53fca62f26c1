/*
 * Lists assignment results for the user id from SessionUtils, showing each row's title, marks and
 * remarks, and opens AssignmentDetailActivity when a row is tapped. onCreate takes the view model
 * from the host activity. onViewCreated builds the list and asks the view model to load details
 * for kind "c". onActivityCreated then observes teacherAssignmentOutcomeData with
 * responseObserver, which either fills the adapter or shows an empty-data message. The adapter's
 * assignments list is the state they share: the observer replaces its contents and
 * onBindViewHolder reads from it.
 */
package app.assignment.ui

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.assignment.AssignmentViewModel
import app.assignment.group.AssignmentDetails
import app.assignment.group.AssignmentDetailsResponse
import base.fragment.BaseFragment3
import com.brasaren.language.R
import com.brasaren.language.ui.newassignement.detail.AssignmentDetailActivity
import o.a.b.b.g.k
import util.SessionUtils

class CompleteAssignmentFragment : BaseFragment3<AssignmentViewModel>() {
        /**
         * A null response is ignored. Only the status "success" changes the views, so any other
         * status, or null attributes, leaves the screen as it was.
         */
        private val responseObserver = Observer<AssignmentDetailsResponse> {
            if (it == null) {
                return@Observer
            }
            when (it.attributes?.status) {
                "success" -> {
                    val responseList = it.responseList
                    val messageLayout = requireView().findViewById<TextView>(R.id.commonHorizontalMessage)
                    // k.b is applied to the message view and k.h to the list before the branch.
                    // The empty-data branch below applies them the other way round.
                    k.b(messageLayout)
                    val assignmentList = requireView().findViewById<RecyclerView>(R.id.commonHorizontalList)
                    k.h(assignmentList)
                    // The cast relies on onViewCreated having set an AssignmentAdapter. The list
                    // is replaced whole by clear then addAll, and the full refresh below follows
                    // because individual changes are not tracked.
                    if (responseList.isNotEmpty()) {
                        val adapter = assignmentList.adapter as AssignmentAdapter
                        adapter.assignments.clear()
                        adapter.assignments.addAll(responseList)
                        adapter.notifyDataSetChanged()
                    } else {
                        // Show no data
                        k.b(assignmentList)
                        // The message view gets the err_empty_data text and the assessment icon
                        // through k.c.
                        k.h(messageLayout)
                        messageLayout.text = messageLayout.context.getString(R.string.err_empty_data)
                        k.c(messageLayout, R.drawable.ic_assessment_white_24dp)
                    }
                }
            }
        }

        /**
         * Finds the progress view on each call. It applies k.h when processing is true and k.b
         * when it is false.
         */
        override fun isProcessing(processing: Boolean) {
            if (processing) {
                val loading = requireView().findViewById<View>(R.id.commonHorizontalProgress)
                k.h(loading)
            } else {
                val loading = requireView().findViewById<View>(R.id.commonHorizontalProgress)
                k.b(loading)
            }
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Scoping to the activity makes every fragment in that activity share one
            // AssignmentViewModel. A fragment with no activity throws here.
            mViewModel = activity?.run {
                ViewModelProviders.of(this)[AssignmentViewModel::class.java]
            } ?: throw RuntimeException("Invalid activity")
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            val recyclerView = view.findViewById<RecyclerView>(R.id.commonHorizontalList)
            if (recyclerView != null) {
                with(recyclerView) {
                    setHasFixedSize(true)
                    layoutAnimation =
                        AnimationUtils.loadLayoutAnimation(k.a(this), R.anim.anim_layout_fade_in)
                    layoutManager = LinearLayoutManager(k.a(this))
                    // The click callback builds the detail intent with the same kind "c" used for
                    // loading. It does nothing if the list has no context.
                    adapter = AssignmentAdapter {
                        val item: AssignmentDetails = it
                        val context = recyclerView.context
                        if (context != null) {
                            val intent =
                                AssignmentDetailActivity.createIntent(context, item, "c")

                            context.startActivity(intent)
                        }
                    }
                }
            }
            // If the fragment has no context, nothing is loaded. Otherwise the load runs only when
            // k.i returns true; when it returns false, k.e is shown with err_no_internet.
            context?.also {
                val id: Int = SessionUtils.getUserId(it)
                if (k.i(it)) {
                    mViewModel.loadAssignmentDetails("c", id.toString())
                } else {
                    k.e(this, R.string.err_no_internet)
                }
            }
        }

        override fun onActivityCreated(savedInstanceState: Bundle?) {
            super.onActivityCreated(savedInstanceState)
            // Observing with viewLifecycleOwner removes the observer when the view is destroyed.
            // As a result, responseObserver's requireView calls only run while a view exists.
            mViewModel.teacherAssignmentOutcomeData.observe(viewLifecycleOwner, responseObserver)
        }

        /**
         * Messages from the base class go through k.e.
         */
        override fun showMessage(messageRes: Int) {
            k.e(this, messageRes)
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }

        /**
         * Layout and menu resource values the base class reads.
         */
        override val layout: Int
            get() = R.layout.common_list_horizontal_progress
        override val menu: Int
            get() = 0

        /**
         * The assignments list is public and mutable because responseObserver rewrites it
         * directly. Every holder receives the same itemClick.
         */
        class AssignmentAdapter(
            val assignments: ArrayList<AssignmentDetails> = ArrayList(),
            val itemClick: (AssignmentDetails) -> Unit
        ) : RecyclerView.Adapter<AssignmentAdapter.AssignmentViewHolder>() {
            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): AssignmentViewHolder {
                // The row view comes from k.a with item_completed_assignment, and the holder keeps
                // the click callback for AssignmentClickListener.
                return AssignmentViewHolder(
                    k.a(parent, R.layout.item_completed_assignment),
                    itemClick
                )
            }

            override fun onBindViewHolder(holder: AssignmentViewHolder, position: Int) {
                val assignment = assignments[position]
                val itemView = holder.itemView

                itemView.findViewById<TextView>(R.id.assignmentTitle).text = assignment.title
                val marksView = itemView.findViewById<TextView>(R.id.assignmentMarks)
                // The marks text is "Marks\n" followed by the result, or "0" when the result is
                // empty. Because start is taken after the label, only the value is enlarged 1.2
                // times. Example: with result "8", the text is "Marks\n8", start is 6 and the span
                // covers 6 to 7.
                val spannableString = SpannableStringBuilder()
                spannableString.append("Marks\n")
                val displayIntSize: Float = 1.2f

                val sizeSpan2 = RelativeSizeSpan(displayIntSize)
                val start = spannableString.length
                if (assignment.result.isNotEmpty()) {
                    spannableString.append(assignment.result.toString())
                } else {
                    spannableString.append("0")

                }
                spannableString.setSpan(sizeSpan2, start, spannableString.length, 17)

                k.a(marksView, SpannedString.valueOf(spannableString))
                // An empty resultRemarks shows the fixed text "No remarks".
                itemView.findViewById<TextView>(R.id.assignmentRemarks).text =
                    if (assignment.resultRemarks.isEmpty()) "No remarks" else assignment.resultRemarks

                // A new listener is attached on every bind, carrying the current holder and item.
                // This means a recycled row always reports the assignment it now shows.
                holder.itemView.setOnClickListener(
                    AssignmentClickListener(
                        holder,
                        assignment
                    )
                )
            }

            override fun getItemCount(): Int {
                return assignments.size
            }

            /**
             * Holds only the row view and the click callback. The views are looked up again on
             * each bind.
             */
            class AssignmentViewHolder(
                view: View,
                val itemClick: (AssignmentDetails) -> Unit
            ) : RecyclerView.ViewHolder(view)
        }
}
