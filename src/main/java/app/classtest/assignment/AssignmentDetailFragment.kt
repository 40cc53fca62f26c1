/*
 * Shows one assignment from the fragment arguments and lets the user give it to students or
 * groups, or open its submissions. onViewCreated fills the title and attachment card, observes the
 * view model, asks for assignments and groups when online, and builds a two-button row. Group and
 * student results become multi-choice dialogs kept in groupDialog and studentDialog, and "Give
 * assignment" opens a schedule-type dialog that shows one of them. Confirmed names go through
 * GroupAssignAction or StudentAssignAction to assignToGroups or assignToStudents, which build and
 * submit an AssignRequest. "Given to" hands testId and submissionDate to the host activity, which
 * onAttach requires to implement Callback.
 */
package app.classtest.assignment

import android.app.DatePickerDialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.text.buildSpannedString
import androidx.core.text.scale
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsMultiChoice
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.brasaren.language.R
import com.brasaren.language.ui.contest.young_ruskin.result.YRBPreviewActivity
import app.assignment.AssignmentViewModel
import app.common.base.BaseFragment3
import app.common.model.Student
import app.mocktest.intro.AssignRequest
import app.school.data.Detail
import app.utils.SessionUtils
import app.util.hide
import app.util.isOnline as isNetworkAvailable
import common.extensions.logMessage
import app.util.setDrawableTop as setCompoundDrawable
import app.util.setSpannedText
import app.util.show
import app.util.toast as showToast
import app.common.data.Resource
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import okhttp3.ResponseBody

class AssignmentDetailFragment : BaseFragment3<AssignmentViewModel>(),
    DatePickerDialog.OnDateSetListener {

    /**
     * Each observer keeps a reference to this fragment, so the dialogs it builds and the assign
     * actions they trigger can reach the fragment's fields and view model.
     */
    private val studentResultObserver = StudentObserver(this)
    private val groupResultObserver = GroupObserver(this)
    /**
     * Built only when a non-empty Success arrives; while null, picking that schedule type in
     * showScheduleDialog shows nothing.
     */
    private var studentDialog: MaterialDialog? = null
    private var groupDialog: MaterialDialog? = null
    /**
     * Filled by assignToStudents and assignToGroups from the confirmed names; every id held here
     * goes into the next AssignRequest of that kind.
     */
    private val selectedStudents = ArrayList<Student>()
    private val selectedGroups = ArrayList<Detail>()

    override fun getLayout() = R.layout.fragment_classtest_detail

    /**
     * Shows the progress view while loading is true and hides it otherwise; requireView throws if
     * this runs when the fragment has no view.
     */
    override fun isProcessing(loading: Boolean) {
        if (loading)
            requireView().findViewById<View>(R.id.assignmentDetailProgress).show()
        else
            requireView().findViewById<View>(R.id.assignmentDetailProgress).hide()
    }

    override fun getMenu() = 0

    /**
     * Implemented by the host activity; it receives the "testId" and "submissionDate" argument
     * strings when "Given to" is tapped.
     */
    interface Callback {
        fun onSubmissionSelected(testId: String, submissionDate: String)
    }

    interface Callback2 : Callback

    internal class GroupObserver(
        val fragment: AssignmentDetailFragment
    ) : Observer<Resource<Map<String, Detail>>> {
        /**
         * Only Success is acted on; other Resource states leave groupDialog as it was. The dialog
         * is built here but shown only from showScheduleDialog.
         */
        override fun onChanged(it: Resource<Map<String, Detail>>?) {
            if (it is Resource.Success) {
                if (it.data.keys.toList().isNotEmpty()) {
                    // The map keys are the list labels, so the names the user confirms can be
                    // looked up in the same map later. waitForPositiveButton makes the selection
                    // run once, on "choose", with all checked labels, which are turned into String
                    // before the lookup; this in the lambda is the observer.
                    fragment.groupDialog = MaterialDialog(fragment.context!!)
                        .title(R.string.dialog_title_select_groups)
                        .listItemsMultiChoice(
                            items = it.data.keys.toList(),
                            waitForPositiveButton = true,
                            selection = { d, i, t -> GroupAssignAction(this, it)(d, i, t.map { s -> s.toString() }) }
                        )
                        .positiveButton(R.string.choose)
                } else
                    fragment.showMessage(R.string.err_message)
            }
        }
    }

    private object ResultTypeObserver : Observer<Resource<ResponseBody>> {
        override fun onChanged(it: Resource<ResponseBody>?) {
            if (it is Resource.Success) {
            }
        }
    }

    internal class StudentObserver(
        val fragment: AssignmentDetailFragment
    ) : Observer<Resource<Map<String, Student>>> {
        /**
         * Same flow as GroupObserver but for students; an empty map shows err_message instead of
         * building a dialog.
         */
        override fun onChanged(it: Resource<Map<String, Student>>?) {
            if (it is Resource.Success) {
                if (it.data.keys.toList().isNotEmpty()) {
                    fragment.studentDialog = MaterialDialog(fragment.context!!)
                        .title(R.string.dialog_title_select_student)
                        .listItemsMultiChoice(
                            items = it.data.keys.toList(),
                            waitForPositiveButton = true,
                            selection = { d, i, t -> StudentAssignAction(this, it)(d, i, t.map { s -> s.toString() }) }
                        )
                        .positiveButton(R.string.choose)
                } else
                    fragment.showMessage(R.string.err_message)
            }
        }
    }

    private var callback: Callback? = null

    /**
     * Throws if the host is not a Callback, so this fragment can only be attached to activities
     * that implement it; onDetach clears the reference so a detached activity is not called.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Callback) {
            callback = context
        } else {
            throw RuntimeException(
                "$context must implement AssignmentDetailFragment.Callback"
            )
        }
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    private val resultTypeObserver: Observer<Resource<ResponseBody>> =
        ResultTypeObserver

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so the view model lives as long as the fragment and not its
        // host.
        mViewModel = ViewModelProviders.of(this).get(AssignmentViewModel::class.java)
        // Observed with the view as lifecycle owner, so observers are removed with this view and
        // are added again each time the view is recreated.
        mViewModel.instituteGroupsOutcome2.observe(viewLifecycleOwner, groupResultObserver)
        mViewModel.instituteStudentOutcome2.observe(viewLifecycleOwner, studentResultObserver)
        mViewModel.assignmentSubmissionOutcomeAlt.observe(viewLifecycleOwner, resultTypeObserver)
        // Name on the first line and the date below it at half the text size.
        requireView().findViewById<TextView>(R.id.assignmentTitle).apply {
            setSpannedText(buildSpannedString {
                append(arguments?.getString("name"))
                append("\n")
                scale(0.5f) { append(arguments?.getString("date")) }
            })
        }
        val filePath = arguments?.getString("filepath")
        val cardView =
            requireView().findViewById<LinearLayout>(R.id.attachmentDetailContainer)
        // The attachment container is hidden when "filepath" is missing or empty.
        if (filePath.isNullOrEmpty())
            cardView.hide()
        else
            cardView.show()
        requireView().findViewById<TextView>(R.id.assignedContentFileName).apply {
            text = arguments?.getString("filename")
        }
        // Opens a preview of "filepath"; that argument must be present when tapped, or !! throws.
        requireView().findViewById<TextView>(R.id.viewContentAttachment)
            .setOnClickListener {
                activity?.let {
                    it.startActivity(
                        YRBPreviewActivity.createIntent(
                            activity!!,
                            arguments?.getString("filepath")!!,
                            ""
                        )
                    )
                }
            }
        // When offline, neither request is sent and only a toast appears, so the group and student
        // dialogs are not built.
        if (activity!!.isNetworkAvailable()) {
            mViewModel.instituteAssignments(
                SessionUtils.getSessionUserId(context!!).toString()
            )
            mViewModel.fetchInstituteGroups(SessionUtils.getSessionUserId(context!!).toString())
        } else
            showMessage(R.string.err_no_internet)
        val llContainer = LinearLayout(context)
        // weightSum 2 with two children of weight 1 and width 0 gives each button half of the row.
        llContainer.weightSum = 2f
        llContainer.orientation = LinearLayout.HORIZONTAL
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Resolves the theme's selectableItemBackground to a resource id, used as each button's
        // background for touch feedback; if context is null the id stays 0.
        val outValue = TypedValue()
        context?.theme?.resolveAttribute(
            android.R.attr.selectableItemBackground,
            outValue, true
        )
        addOptionView(
            R.drawable.ic_reply_all_white_24dp, "Give assignment",
            outValue.resourceId, llContainer
        )
        addOptionView(
            R.drawable.ic_assignment_turned_in_white_24dp, "Given to",
            outValue.resourceId, llContainer
        )
        requireView().findViewById<CardView>(R.id.attachmentOptionsLayout)
            .addView(llContainer, params)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun showMessage(messageRes: Int) {
        showToast(messageRes)
    }

    /**
     * DatePickerDialog months start at 0 while LocalDate.of expects 1 to 12, hence month + 1; for
     * example month 0 becomes January. The schedule-type dialog opens next.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        LocalDate.of(year, month + 1, dayOfMonth)
            .format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
        showScheduleDialog()
    }

    /**
     * An item whose text is exactly "Group" shows the group dialog; any other item shows the
     * student dialog, and a null dialog is skipped.
     */
    private fun showScheduleDialog() {
        MaterialDialog(context!!)
            .title(R.string.give_assignment)
            .listItemsSingleChoice(R.array.schedule_types, selection = { dialog, index, text ->
                if (text == "Group")
                    groupDialog?.show()
                else studentDialog?.show()
            })
            .positiveButton(R.string.choose)
            .show()
    }

    /**
     * Adds one equal-width button to container. The click action is picked by comparing label, so
     * the labels passed here must match the when branches exactly. Padding is in pixels.
     */
    private fun addOptionView(
        resIcon: Int,
        label: String,
        background: Int,
        container: LinearLayout
    ) {
        val tvNew = TextView(context)
        tvNew.text = label
        tvNew.setCompoundDrawable(resIcon)
        tvNew.gravity = Gravity.CENTER
        tvNew.setTextColor(Color.WHITE)
        tvNew.setBackgroundResource(background)
        tvNew.setPadding(20, 20, 20, 20)
        val lpButton =
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
        tvNew.layoutParams = lpButton
        tvNew.setOnClickListener {
            when (label) {
                "Give assignment" -> openScheduleDialog(this)
                "Given to" -> {
                    // Both arguments must be non-null or !! throws; nothing is sent while no
                    // callback is attached.
                    callback?.let { cb ->
                        cb.onSubmissionSelected(
                            arguments?.getString("testId")!!,
                            arguments?.getString("submissionDate")!!

                        )
                    }
                }
            }
        }
        container.addView(tvNew)
    }

    companion object {
        fun openScheduleDialog(fragment: AssignmentDetailFragment) {
            fragment.showScheduleDialog()
        }

        /**
         * Maps each confirmed name to its Student; names missing from data, or mapped to null, are
         * skipped. Ids are sent as strings, with no group ids and sharedWithWholeInstitute "n";
         * starting from an empty selection, names with ids 3 and 7 give studentIds ["3", "7"].
         * "testId" must be present and numeric or toInt throws. When offline a toast replaces the
         * request, and the log line is written either way.
         */
        fun assignToStudents(
            fragment: AssignmentDetailFragment,
            list: List<String>,
            data: Map<String, Student>
        ) {
            list.forEach {
                if (data.containsKey(it)) {
                    val detail = data[it]
                    detail?.let {
                        fragment.selectedStudents.add(it)
                    }
                }
            }
            val studentIds = ArrayList<String>()
            fragment.selectedStudents.forEach {
                studentIds.add(it.id.toString())
            }
            val assignRequest = AssignRequest(
                emptyList(), studentIds,
                instituteId = SessionUtils.getInstituteId(fragment.activity!!),
                testId = fragment.arguments?.getString("testId")!!.toInt(),
                sharedWithWholeInstitute = "n"
            )
            if (fragment.activity!!.isNetworkAvailable()) {
                fragment.mViewModel.assignAction.submitRequest(assignRequest)
            } else
                fragment.showMessage(R.string.err_no_internet)
            fragment.logMessage("Assign to ${list}")
        }

        /**
         * Same as assignToStudents, but collects Detail ids as integers into the group list,
         * leaves the student list empty and sends sharedWithWholeInstitute "y".
         */
        fun assignToGroups(
            fragment: AssignmentDetailFragment,
            list: List<String>,
            data: Map<String, Detail>
        ) {
            list.forEach {
                if (data.containsKey(it)) {
                    val detail = data[it]
                    detail?.let {
                        fragment.selectedGroups.add(it)
                    }
                }
            }
            val groupIds = ArrayList<Int>()
            fragment.selectedGroups.forEach {
                groupIds.add(it.id)
            }
            val assignRequest = AssignRequest(
                groupIds, emptyList(),
                instituteId = SessionUtils.getInstituteId(fragment.activity!!),
                testId = fragment.arguments?.getString("testId")!!.toInt(),
                sharedWithWholeInstitute = "y"
            )
            if (fragment.activity!!.isNetworkAvailable()) {
                fragment.mViewModel.assignAction.submitRequest(assignRequest)
            } else
                fragment.showMessage(R.string.err_no_internet)
            fragment.logMessage("Assign to:${list}")
        }
    }

}
