/*
 * Shows one assessment, read from the "teacher_content" argument, and offers actions on it through
 * a row of two generated buttons whose set depends on the session's user type. The host activity
 * must implement Callback. onAttach stores it, and most actions are forwarded to it together with
 * teacherContent. A view model shared with the activity supplies the group and student maps, the
 * submit status and the assign result through observers registered in onActivityCreated.
 * onViewCreated builds the UI and asks that view model to fetch both maps, whose keys the schedule
 * dialog later offers for multi-choice selection.
 */
package app.assignment.detail

import android.app.DatePickerDialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.assignment.BaseFragment3
import app.assignment.AssignmentViewModel
import app.assignment2.AttachmentTypes
import app.school.data.Detail
import app.school.data.Student
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.language.R
import com.brasaren.language.ui.garrilor.assessment.AssessmentQActivity
import com.brasaren.myelsalib.R as LibR
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Calendar
import java.util.concurrent.TimeoutException
import app.library.data.Assessment
import app.library.data.AssessmentResult
import app.assignment2.AttachmentTypes.AttachmentType
import app.school.data.ViewUtils
import app.common.data.Resource
import app.school.data.SessionUtils
import unnamed.AssignStudentsHandler
import org.jetbrains.anko.doAsync
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

/**
 * Also serves as the date-set listener; a picked date ends by reopening the schedule dialog.
 */
class AssignmentDetailFragment : BaseFragment3<AssignmentViewModel>(), DatePickerDialog.OnDateSetListener {
    /**
     * Built lazily on first access, so the fragment must be attached by then or the context!!
     * throws.
     */
    private val mNoAttachmentDialog: MaterialDialog by lazy {
        MaterialDialog(context!!).apply {
            title(R.string.warning)
            message(text = "No attachment found. Are you sure you want to submit the assignment?")
            positiveButton(R.string.yes) { }
            negativeButton(R.string.no)
        }
    }

    /**
     * Filled in onCreate from the parcelable argument; when it is null the title block and
     * attachment handling are skipped, and Start Test requires it to be non-null.
     */
    @JvmField var teacherContent: Assessment? = null

    override fun getLayout(): Int = R.layout.fragment_assignment_detail

    /**
     * Loading toggles the progress view, Failure maps the exception type to a message, and Success
     * shows a toast and closes the host activity.
     */
    private val loadingObserver = Observer<Resource<Boolean>> {
        when (it) {
            is Resource.Loading -> isProcessing(it.value)
            is Resource.Failure -> {
                val error = it.value
                // Connection failures and both kinds of timeout share the no-internet message, an
                // unresolved host gets the server-host message, and any other value falls to the
                // generic message.
                val errorMsg = when (error) {
                    is ConnectException -> LibR.string.msg_no_internet
                    is SocketTimeoutException -> LibR.string.msg_no_internet
                    is TimeoutException -> LibR.string.msg_no_internet
                    is UnknownHostException -> LibR.string.err_server_host
                    else -> LibR.string.err_empty_data
                }

                ViewUtils.showToast(this, errorMsg)
            }
            is Resource.Success -> {
                ViewUtils.showToast(this, "Assignment submitted!")
                // The activity may already be gone when the result arrives, hence the safe call.
                activity?.finish()
            }
        }
    }
    /**
     * Only success is acknowledged; loading and failure states of the assign result produce no
     * feedback here.
     */
    private val assignedObserver = Observer<Resource<okhttp3.ResponseBody>>{
        if (it is Resource.Success) {
            ViewUtils.showToast(this, "Successfully Assigned")
        }
    }

    private var callback: AssignmentDetailFragment.Callback? = null

    /**
     * Starts at NONE and is replaced in onViewCreated only when the assessment has both a MIME
     * type and a URL.
     */
    private var attachmentType: AttachmentType? = AttachmentType.NONE

    /**
     * Replaces the whole map instead of merging, so entries missing from a later fetch disappear;
     * non-success states keep the previous contents.
     */
    private val groupListObserver = Observer<Resource<Map<String, Detail>>> {
        if (it is Resource.Success) {
            groupList.clear()
            groupList.putAll(it.value)
        }
    }
    /**
     * Its keys are the labels offered in the group choice dialog, listed in HashMap order, which
     * is not sorted.
     */
    private val groupList: MutableMap<String,Detail> = hashMapOf()
    private val studentList: MutableMap<String,Student> = hashMapOf()
    /**
     * These expose the same map objects, not copies, so Java callers see every update the
     * observers make.
     */
    @JvmField val groupMap: MutableMap<String, Detail> = groupList
    @JvmField val studentMap: MutableMap<String, Student> = studentList
    @JvmField var mTestType = ""
    private val studentListObserver = Observer<Resource<Map<String, Student>>> {
        if (it is Resource.Success) {
            studentList.clear()
            studentList.putAll(it.value)
        }
    }

    private var filterText = ""

    @JvmField val assessments = arrayListOf<Detail>()
    @JvmField val students = arrayListOf<Student>()
    /**
     * A new instance is created each time the matching entry is picked in the schedule dialog.
     */
    private var groupDialog : MaterialDialog? = null
    private var studentDialog : MaterialDialog? = null

    /**
     * Bound to the View Result button. Builds an AssessmentResult from the session's user id, user
     * name and institution name, uses empty strings for the other fields, and passes it to
     * Callback.onSubmit.
     */
    private fun openSchedulePicker() {
        val id =  SessionUtils.getUserId(activity!!)
        val name = SessionUtils.getUserName(activity!!)
        val institutionname = SessionUtils.getInstitutionName(activity!!)
        val assessmentResult = AssessmentResult("",id,"",name,institutionname)
        callback?.onSubmit(teacherContent,assessmentResult)
    }

    /**
     * Bound to Start Test; teacherContent!! throws if no assessment was passed in.
     */
    private fun startAssessmentActivity() =
        startActivity(AssessmentQActivity.newIntent(activity!!, teacherContent!!))

    /**
     * The host activity must implement this; onAttach throws otherwise.
     */
    interface Callback {
        fun onSubmit(teacherContent: Assessment?, assessmentResult: AssessmentResult)
        fun onReport(teacherContent: Assessment?)
        fun onOpen(teacherContent: Assessment?)
        fun onEdit(teacherContent: Assessment?)
        fun onGivenToClick(id:String,assessment: Assessment?)
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // The picker's month is zero-based, so month 0 becomes 1 (January).
        val scheduledDate = LocalDate.of(year, month + 1, dayOfMonth)
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        val scheduledDateStatus = scheduledDate.format(formatter)

        showScheduleDialog()
    }

    override fun showMessage(msgCode: Int) = ViewUtils.showToast(this, msgCode)

    /**
     * Adds a TextView that acts as a button, with its icon above the text. Width 0 with weight 1
     * gives each of the two buttons half of the row, whose weightSum is 2.
     */
    private fun addOptionButton(drawableId: Int, text: String, selectableBackground: Int, parent: LinearLayout) {
        val button = TextView(context)
        button.text = text
        ViewUtils.setDrawableTop(button, drawableId)
        button.gravity = Gravity.CENTER
        button.setTextColor(Color.WHITE)
        button.setBackgroundResource(selectableBackground)
        // These padding values are raw pixels, not dp.
        button.setPadding(20, 20, 20, 20)
        button.layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
        button.setOnClickListener {
            // The action is chosen by matching the label text, so a label must equal one of these
            // cases exactly or the click does nothing.
            when(text) {
                "Give Assessment" -> this.submitAssignment()
                "View Result" -> this.openSchedulePicker()
                "Given to" -> callback?.onGivenToClick(teacherContent?.id.toString()!!,teacherContent)
                "Start Test" -> {this.startAssessmentActivity()}
                else -> {

                }

            }
        }
        parent.addView(button)
    }

    override fun isProcessing(processing: Boolean) {
        // requireView throws if the fragment has no view at the time of the call.
        val progress = requireView().findViewById<View>(R.id.assignmentDetailProgress)
        if (processing) {
            ViewUtils.show(progress)
        } else {
            ViewUtils.hide(progress)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val attachmentOptionsLayout = requireView().findViewById<CardView>(R.id.attachmentOptionsLayout)
        // The card is made visible here because both branches below always add two buttons to it.
        ViewUtils.show(attachmentOptionsLayout)
        val parent = LinearLayout(context)
        parent.weightSum = 2f
        parent.orientation = LinearLayout.HORIZONTAL
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        val typedValue = TypedValue()
        // Resolves the theme's selectable background so each button gets the platform's touch
        // feedback.
        context?.theme?.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)

        // "S1" users get the test options, all others the assigning options
        if (SessionUtils.getUserType(activity!!) == "S1") {
            this.addOptionButton(R.drawable.ic_assignment_turned_in_white_24dp, "View Result", typedValue.resourceId, parent)
            this.addOptionButton(R.drawable.ic_assessment_white_24dp, "Start Test", typedValue.resourceId, parent)
        } else {
            this.addOptionButton(R.drawable.ic_reply_all_white_24dp, "Give Assessment", typedValue.resourceId, parent)
            this.addOptionButton(R.drawable.ic_assignment_turned_in_white_24dp, "Given to", typedValue.resourceId, parent)
        }

        requireView().findViewById<CardView>(R.id.attachmentOptionsLayout).addView(parent, layoutParams)

        val date = Calendar.getInstance()
        val currentYear = ViewUtils.getYear(date)
        val currentMonth = ViewUtils.getMonth(date)
        val currentDay = ViewUtils.getDay(date)
        DatePickerDialog(context!!, R.style.DatePickerTheme, this, currentYear, currentMonth, currentDay)

        // Both fetches use the institution id, and their results arrive through the list
        // observers. Without a network both maps stay empty unless the shared view model already
        // holds data, so the schedule dialog then reports no groups or students.
        if (ViewUtils.isNetworkAvailable(activity!!)) {
            mViewModel.fetchGroupList(SessionUtils.getInstitutionId(context!!).toString())
            mViewModel.fetchStudentList(SessionUtils.getInstitutionId(context!!).toString())
        } else {
            ViewUtils.showToast(this, R.string.err_no_internet)
        }

        // Appends the title, a newline, then start and end dates joined by "|" to the view's
        // existing text. For existing text "" and title "Quiz", start is 5, so only the date part
        // is shrunk to half size.
        if (teacherContent?.title != null) {
            val view = requireView().findViewById<TextView>(R.id.assignmentTitle)
            val sb = SpannableStringBuilder(view.text)
            sb.append(teacherContent?.title).append("\n")
            val sizeSpan = RelativeSizeSpan(.5f)
            val start = sb.length
            sb.append("${teacherContent?.startDate}").append("|").append("${teacherContent?.endDate}")
            // Inclusive at the start and exclusive at the end, so text inserted before the dates
            // takes the smaller size and text appended after them does not.
            sb.setSpan(sizeSpan, start, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            view.text = sb
        }


        requireView().findViewById<FloatingActionButton>(R.id.commonHorizontalFab).setOnClickListener {
            callback?.onOpen(teacherContent)
        }

        // When both MIME type and URL are present, the method returns early, so the FAB show()
        // below is skipped for assessments with attachments.
        if (teacherContent?.attachmentMimeType != null && teacherContent?.attachmentUrl != null) {
            attachmentType = AttachmentTypes.typeOf(teacherContent?.attachmentMimeType)
            teacherContent?.attachmentUrl!!
            val mimeType = teacherContent?.attachmentMimeType!!
            try {
                // Anko's doAsync runs the handling off the main thread.
                doAsync {
                    handle(this@AssignmentDetailFragment, mimeType)
                }
                return
            } catch (ignored: Exception) {
                return
            }
        }

        // The FAB is shown only for user types other than "S1", and only when no attachment caused
        // the early return.
        if (SessionUtils.getUserType(activity!!) != "S1") {
            requireView().findViewById<FloatingActionButton>(R.id.commonHorizontalFab).show()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast because every action button and the report menu item rely on this callback.
        if (context !is AssignmentDetailFragment.Callback) {
            throw RuntimeException("$context must implement AssignmentDetailFragment.Callback")
        }
        callback = context
    }

    override fun onDetach() {
        super.onDetach()
        // After this every callback?. call becomes a no-op, and the fragment no longer references
        // the activity.
        callback = null
    }

    override fun onStart() {
        super.onStart()
        setTitle("Assessment Details")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Removing the observer first makes the registration start fresh if this runs again for
        // the same fragment instance.
        mViewModel.getSubmitStatus().let {
            it.removeObserver(loadingObserver)
            it.observe(this, loadingObserver)
        }

        // These observers are tied to this fragment's lifecycle, so they are removed when the
        // fragment is destroyed.
        mViewModel.getGroupList().observe(this, groupListObserver)
        mViewModel.getStudentList().observe(this, studentListObserver)
        mViewModel.assignResult.observe(this,assignedObserver)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so data fetched here is shared with the activity and outlives
        // this fragment; it throws if the fragment is not attached yet.
        mViewModel = ViewModelProviders.of(activity ?: throw RuntimeException("Invalid activity"))
            .get(AssignmentViewModel::class.java)
        teacherContent = arguments?.getParcelable("teacher_content")
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Supplies the menu that holds the report action handled in onOptionsItemSelected.
     */
    override fun getMenu(): Int = R.menu.menu_report

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            // Reporting is left to the host activity through the callback.
            R.id.action_report -> {
                callback?.onReport(teacherContent)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    private fun submitAssignment() {
        showScheduleDialog()
    }


    /**
     * Entries come from the schedule_types array. "Group" offers group names, and any other entry
     * offers student names. AssignStudentsHandler gets 0 for groups and 1 for students.
     * waitForPositiveButton delivers the selection only when Choose is pressed.
     */
    fun showScheduleDialog() {
        MaterialDialog(context!!).show{
            title(R.string.give_assignment)
            ViewUtils.showListDialog(this, res = R.array.schedule_types){_, _, text ->
                if (text == "Group") {
                    if (groupList.keys.isNotEmpty()) {
                        groupDialog = MaterialDialog(this@AssignmentDetailFragment.context!!)
                        groupDialog!!.title(R.string.dialog_title_select_groups)
                        ViewUtils.showMultiChoiceDialog(groupDialog!!, items = groupList.keys.toList(), waitForPositiveButton = true, selection = AssignStudentsHandler(0, this@AssignmentDetailFragment))
                        groupDialog!!.positiveButton(R.string.choose)
                    } else {
                        ViewUtils.showToast(this@AssignmentDetailFragment, "No group found")
                    }
                    groupDialog?.show()
                } else {
                    if (studentList.keys.isNotEmpty()) {
                        studentDialog = MaterialDialog(this@AssignmentDetailFragment.context!!)
                        studentDialog!!.title(R.string.dialog_title_select_student)
                        ViewUtils.showMultiChoiceDialog(studentDialog!!, items = studentList.keys.toList(), waitForPositiveButton = true, selection = AssignStudentsHandler(1, this@AssignmentDetailFragment))
                        studentDialog!!.positiveButton(R.string.choose)
                    } else {
                        ViewUtils.showToast(this@AssignmentDetailFragment, "No students found")
                    }
                    studentDialog?.show()
                }
            }
            // Choose on this outer list confirms the chosen schedule type.
            positiveButton(R.string.choose)
        }
    }

    companion object
}
