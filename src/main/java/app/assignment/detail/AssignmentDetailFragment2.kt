/*
 * Shows one piece of library content passed in through the arguments. It lets the user open or
 * report on the content's assessment, or give the content to chosen groups or students. `onCreate`
 * reads the content and gets an `AssignmentViewModel` scoped to the host activity.
 * `onActivityCreated` attaches observers that fill the group and student maps, build a fallback
 * `Assessment` and react to assignment outcomes. `onViewCreated` builds an option row that depends
 * on the session value, starts the fetches when online, and either builds the `Assessment` from
 * the first attached assessment or submits a content builder. Clicks go to the host through
 * `Callback2`, start `AssessmentQActivity`, or hand the picked keys to `AssignGroupsHandler` along
 * with this fragment.
 */
package app.assignment.detail

import android.annotation.SuppressLint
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
import app.assignment.AssignmentViewModel
import app.assignment2.AttachmentTypes
import app.library.data.Assessment
import app.library.data.LibraryContent
import app.school.data.Detail
import app.session.getInstituteId
import app.session.getSession
import app.session.getUserEmail
import app.session.getUserId as sessionUserId
import app.session.getUserName
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsMultiChoice
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.brasaren.language.R
import com.brasaren.language.ui.garrilor.assessment.AssessmentQActivity
import com.brasaren.myelsalib.R as LibR
import com.google.android.material.floatingactionbutton.FloatingActionButton
import common.data.Student
import common.ui.BaseFragment3
import unnamed.AssignGroupsHandler
import app.util.day
import app.util.hide
import app.util.isOnline as isNetworkConnected
import app.util.month
import app.util.setDrawableStart as setDrawableLeft
import app.util.show
import app.util.toast as showToast
import app.util.toast as showToastText
import app.util.year
import app.common.data.Resource
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Calendar
import java.util.concurrent.TimeoutException
import okhttp3.ResponseBody
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

/**
 * The fragment is its own `OnDateSetListener`: the `DatePickerDialog` built in `onViewCreated`
 * receives `this`, so a picked date reaches `onDateSet`.
 */
class AssignmentDetailFragment2 : BaseFragment3<AssignmentViewModel>(), DatePickerDialog.OnDateSetListener {
    /**
     * Filled from the "teacher_content" argument in `onCreate`. Several steps in `onViewCreated`
     * dereference it with `!!`, so the arguments are expected to carry it.
     */
    @JvmField var teacherContent:LibraryContent?=null
    /**
     * Set in `onAttach` and cleared in `onDetach`. Every call site uses `?.`, so a click after
     * detach does nothing.
     */
    var callback: Callback2? = null
    /**
     * Kept between calls to `showGiveOptions`. It stays null until a non-empty group list has been
     * offered at least once.
     */
    private var groupDialog: MaterialDialog? = null
    private var studentDialog: MaterialDialog? = null

    /**
     * The host activity must implement this interface, because `onAttach` throws otherwise.
     */
    interface Callback2 {
        fun onSubmit(assessment: Assessment?,result:Assessment.AssessmentResult)
        fun onAssignmentGiven(content: LibraryContent?)
        fun onReportRequested(content: String,assessment: Assessment?)
        fun onReport(assessment: Assessment?)
        fun onGivenTo(id: String, assessment: Assessment?)
    }

    companion object

    /**
     * Stays NONE unless `onViewCreated` finds both a mime type and a file path on the content and
     * resolves a type from the mime type.
     */
    private var attachmentType = AttachmentTypes.AttachmentType.NONE
    /**
     * Built on first access, which needs the fragment to be attached because it calls
     * `requireContext()`.
     */
    private val mNoAttachmentDialog by lazy {
        MaterialDialog(requireContext()).apply {
            title(R.string.warning)
            message(text = "No attachment found. Are you sure you want to submit the assignment?")
            positiveButton(R.string.yes, click = { it.dismiss() })
            negativeButton(R.string.no)
        }
    }

    /**
     * Bound to `assignedOutcome`. Loading toggles the progress view, and Success finishes the host
     * activity, so this screen closes after a submission.
     */
    private val isProcessingObserver = Observer<Resource<Boolean>> {
        when (it) {
            is Resource.Loading -> isProcessing(it.value)

            is Resource.Success -> {
                showToastText("Assignment submitted!")
                this@AssignmentDetailFragment2.activity?.finish()
            }
            is Resource.Failure -> {
                val err = it.value
                // Network-type exceptions map to the no-internet message, and anything unknown
                // falls back to the empty-data message. For example, a `SocketTimeoutException`
                // gives `msg_no_internet`, and an `UnknownHostException` gives `err_server_host`.
                val errMsgRes =
                    when {
                        err is ConnectException -> LibR.string.msg_no_internet
                        err is SocketTimeoutException -> LibR.string.msg_no_internet
                        err is TimeoutException -> LibR.string.msg_no_internet
                        err is UnknownHostException -> LibR.string.err_server_host
                        else -> LibR.string.err_empty_data
                    }

                showToast(errMsgRes)
            }
        }
    }
   /**
    * Read by the option buttons, the FAB and the menu. It is set either from the first attached
    * assessment in `onViewCreated` or by `assessmentObserver` when a content lookup succeeds.
    */
   private var assessment:Assessment?=null
    /**
     * On success, builds the `Assessment` from the returned content holder. The `!!` reads of
     * `userId`, `institutionId`, `totalStudent` and `type` throw if the result lacks any of them.
     * Loading and Failure leave `assessment` unchanged.
     */
    private  val assessmentObserver = Observer<Resource<LibraryContent.ContentModelBuilder.Holder>> {
        when (it) {
            is Resource.Loading -> {
            }
            is Resource.Success -> {
                assessment = Assessment(
                    it.value.content.userId!!,
                    it.value.content.name,
                    it.value.content.institutionId!!,
                    "",
                    "",
                    it.value.content.totalStudent!!.toLong(),
                    0,
                    it.value.content.type!!,
                    "",
                    "",
                    "","","")
            }

            is Resource.Failure -> {

            }
        }
    }

    /**
     * Only a successful assignment produces feedback here; loading and failure states show
     * nothing.
     */
    private  val assignedObserver = Observer<Resource<ResponseBody>> {
        if (it is Resource.Success) showToastText("Successfully Assigned")
    }

    /**
     * Becomes "group" or "student" only when a selection is confirmed in the matching multi-choice
     * dialog.
     */
    private var scheduleType:String=""
    /**
     * Keyed by the strings shown in the group picker. It is replaced wholesale by
     * `groupListObserver`.
     */
    private val instituteGroupList = HashMap<String, Detail>()

    private  val instituteStudentList = HashMap<String, Student>()
    /**
     * Both lists are cleared just before `AssignGroupsHandler` is invoked on each confirmed
     * selection.
     */
    @JvmField val students = ArrayList<Student>()
    @JvmField val groups = ArrayList<Detail>()
    /**
     * These are the same map instances as the private ones, not copies. Code that gets this
     * fragment therefore always sees the latest fetched groups and students.
     */
    @JvmField val groupMap: MutableMap<String, Detail> = instituteGroupList
    @JvmField val studentMap: MutableMap<String, Student> = instituteStudentList
    @JvmField var studentIds = ""

    /**
     * On success, the observer clears the map before `putAll`, so keys from an earlier fetch do
     * not linger. Loading and Failure keep whatever was there.
     */
    private val groupListObserver = Observer<Resource<Map<String, Detail>>> {
        when (it) {
            is Resource.Loading -> {
            }
            is Resource.Success -> {
                instituteGroupList.clear()
                instituteGroupList.putAll(it.value)
            }

            is Resource.Failure -> {

            }
        }
    }
    /**
     * Mirrors `groupListObserver` for students: each success fully replaces the keys offered in
     * the student picker.
     */
    private val studentListObserver = Observer<Resource<Map<String, Student>>> {
        when (it) {
            is Resource.Loading -> {
            }
            is Resource.Success -> {
                instituteStudentList.clear()
                instituteStudentList.putAll(it.value)
            }

            is Resource.Failure -> {

            }
        }
    }
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {

        // `DatePicker` months start at 0 while `LocalDate` months start at 1. For example, month 0
        // with day 15 becomes January 15.
        val date = LocalDate.of(year, month + 1, dayOfMonth)
        date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
        // Picking a date leads straight into the same give-options dialog that the "Give content"
        // button opens.
        showGiveOptions()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Callback2) {
            callback = context
        } else {
            // Failing fast here means later `callback` calls can rely on a host that implements
            // `Callback2`.
            throw RuntimeException("$context must implement AssignmentDetailFragment.Callback")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.apply {
            // Scoping the ViewModel to the activity shares one instance with the host. Without an
            // activity, the fragment throws instead of continuing.
            viewModel = ViewModelProviders.of(this).get(AssignmentViewModel::class.java)
        } ?: throw RuntimeException("Invalid activity")

        arguments?.apply {
            teacherContent = getParcelable("teacher_content")

        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mViewModel.assignedOutcome.apply {
            // Removing first detaches the observer from any earlier registration before binding it
            // to this owner again.
            removeObserver(isProcessingObserver)
            observe(this@AssignmentDetailFragment2, isProcessingObserver)
        }
        // These observers are tied to this fragment's lifecycle. Calling `observe` again with the
        // same observer and owner is accepted by `LiveData`.
        mViewModel.instituteGroups.observe(this, groupListObserver)
        mViewModel.instituteStudents.observe(this, studentListObserver)
        mViewModel.contentAssigned.observe(this, assignedObserver)
        mViewModel.assessmentOutcome.observe(this, assessmentObserver)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun getMenu(): Int {
        // Content without attached assessments gets the plain report menu; otherwise it gets the
        // assessment report menu.
        if( teacherContent?.assessments.isNullOrEmpty()) return R.menu.menu_report
        else return R.menu.menu_assessmentreport

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if(item.itemId==R.id.action_report){

            // `toString()` on a null id yields the text "null", so the host always receives a
            // string.
            callback?.onReportRequested(teacherContent?.id.toString(),assessment)
        }
        else if(item.itemId == R.id.action_assessmentreport){

            callback?.onReport(assessment)
        }

        // Returning true for every item marks all selections as handled, including items matching
        // neither branch.
        return true
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun onStart() {
        super.onStart()
        setTitle("Content Details")
    }

    override fun getLayout() = R.layout.fragment_assignment_detail

    override fun isProcessing(isProcessing: Boolean) {
        if (isProcessing) requireView().findViewById<View>(R.id.assignmentDetailProgress).show()
        else requireView().findViewById<View>(R.id.assignmentDetailProgress).hide()
    }

    override fun showMessage(res: Int) {
        showToast(res)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<CardView>(R.id.attachmentOptionsLayout).show()
        val context = requireContext()

        val optionLayout = LinearLayout(context).apply {
            // With a weight sum of 2 and each button at weight 1 and width 0, two buttons split
            // the row evenly.
            weightSum = (2.0).toFloat()

            orientation = LinearLayout.HORIZONTAL
        }
        val fParams=ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,  // width
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Resolves the theme's `selectableItemBackground` so each button gets the standard touch
        // feedback as its background resource.
        val outValue = TypedValue()

            context.theme.resolveAttribute(
                android.R.attr.selectableItemBackground,
                outValue, true
            )


       
        // The button titles set here are matched again in `addOptionButton`'s click handler.
        // Changing the text in one place without the other leaves a button that does nothing.
        if(requireActivity().getSession() == "S1"){
                addOptionButton(
                    R.drawable.ic_assignment_turned_in_white_24dp,
                    "View Result",
                    outValue.resourceId, optionLayout
                )

                addOptionButton(
                    R.drawable.ic_assessment_white_24dp,
                    "Start Test",
                    outValue.resourceId, optionLayout
                )

        }
      else{
            addOptionButton(
                R.drawable.ic_reply_all_white_24dp,
                "Give content",
                outValue.resourceId, optionLayout
            )

            addOptionButton(
                R.drawable.ic_assignment_turned_in_white_24dp,
                "Given to",
                outValue.resourceId, optionLayout
            )

        }
                requireView().findViewById<CardView>(R.id.attachmentOptionsLayout).addView(optionLayout,fParams)


        // The picker opens on today's date and reports back through `onDateSet` on this fragment.
        val calendar = Calendar.getInstance()
        val picker=   DatePickerDialog(
            context, R.style.DatePickerTheme, this,
            calendar.year, calendar.month, calendar.day
        )
        // The assessment FAB is shown only for sessions other than "S1", which are also the ones
        // given the "Give content" and "Given to" options.
        if(requireActivity().getSession() != "S1"){
            requireView().findViewById<FloatingActionButton>(R.id.commonHorizontalFab).show()
        }

        // Offline, nothing is fetched and the group and student maps stay empty. In that state the
        // give dialog reports that no group or students were found.
        if (isNetworkConnected(requireActivity()))
            {
                mViewModel.loadInstituteAssignments(context.getInstituteId().toString())
                mViewModel.fetchInstituteGroups(context.getInstituteId().toString())
                mViewModel.fetchInstituteStudents(context.getInstituteId().toString())
            }
        else
           showToast(R.string.err_no_internet)

        // The title shows the name on the first line and "lastUpdatedId|timeStamp" below it at
        // half size. For example, a name of "Quiz" puts the newline at index 4, so the span runs
        // from index 5 to the end.
        val title=requireView().findViewById<TextView>(R.id.assignmentTitle)
        val builder= SpannableStringBuilder()
        builder.append(teacherContent?.name)
        builder.append("\n")
        val sp=RelativeSizeSpan(.5f)
        val index=builder.length
        builder.append("${teacherContent?.lastUpdatedId}|${teacherContent?.timeStamp}")
        builder.setSpan(sp,index,builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        title.text = builder
        val bt=requireView().findViewById<FloatingActionButton>(R.id.commonHorizontalFab)
        // The FAB reads the current `assessment` at click time, so a value built later by
        // `assessmentObserver` is picked up without rebinding.
        bt.setOnClickListener {

            // Shows a toast if `assessment` is still null, which happens when the content has no
            // assessments and the content lookup has not yet succeeded.
            val current = assessment
            if (current != null) startActivity(AssessmentQActivity.newIntent(requireActivity(),current))
            else showToastText("No assessment found")
        }

        // With attached assessments, only the first one is used. The `!!` reads of `id`,
        // `institutionId`, `lastUpdatedId`, `timeStamp`, `totalStudent` and `mimeType` throw if
        // that entry lacks any of them.
        if(teacherContent?.assessments.isNullOrEmpty()==false) {

            assessment = Assessment(
                teacherContent?.assessments?.get(0)?.id!!,
                teacherContent?.assessments?.get(0)?.name,
                teacherContent?.assessments?.get(0)?.institutionId!!,
                teacherContent?.assessments?.get(0)?.lastUpdatedId!!,
                teacherContent?.assessments?.get(0)?.timeStamp!!,
                teacherContent?.assessments?.get(0)?.totalStudent!!,
                0,
                teacherContent?.assessments?.get(0)?.mimeType!!,
                teacherContent?.assessments?.get(0)?.filePath,
                "",
                "",
                teacherContent?.assessments?.get(0)?.remark,
                teacherContent?.assessments?.get(0)?.extra

            )


        }
        else
            {
                // Without attached assessments, the builder describes the content itself, with
                // type "content", a member count of 0 and the session user's id. It is submitted
                // only when online.
                val builder=LibraryContent.ContentModelBuilder().apply {
                    type="content"
                    contentId= teacherContent?.id!!.toLong()
                    institutionId =  teacherContent?.institutionId
                    remark=teacherContent?.remark
                    memberCount=  0L
                    mimeType=teacherContent?.mimeType
                    filePath=teacherContent?.filePath
                    userId=requireActivity().sessionUserId().toLong()

                }
                if (isNetworkConnected(requireActivity())) mViewModel.remoteService.submit(builder)

                else showToast(R.string.err_no_internet)
            }


        // Both the mime type and the file path must be non-empty before an attachment type is
        // resolved or the file-type label is set.
        if(teacherContent?.mimeType.isNullOrEmpty()==false && teacherContent?.filePath.isNullOrEmpty()==false   ) {

            attachmentType =
                AttachmentTypes.resolver.typeOf(teacherContent?.mimeType!!)

            teacherContent?.filePath!!
            val mimeType = teacherContent?.mimeType!!

            try{
                // The label update runs inside `uiThread`, so the view is touched on the main
                // thread.
                doAsync {
                    uiThread {
                        requireView().findViewById<TextView>(R.id.assignment_attachment_file_type).text = mimeType
                    }
                }
            }catch (e:Exception){

            }
        }

    }

    /**
     * A single-choice list picks the target kind. "Group" opens the group picker, and any other
     * choice opens the student picker.
     */
    private fun showGiveOptions() {
        MaterialDialog(requireContext()).show {
            title(res = R.string.give_assignment)
            listItemsSingleChoice(res = R.array.schedule_types) { _, _, assignType ->

                if (assignType == "Group") {
                    if (instituteGroupList.keys.isNotEmpty()) {
                        groupDialog = MaterialDialog(requireContext()).apply {
                            title(R.string.dialog_title_select_groups)

                            // Because `waitForPositiveButton` is true, the callback fires only
                            // when Choose is pressed, with all checked indices and keys at once.
                            listItemsMultiChoice(
                                items = instituteGroupList.keys.toList(),
                                waitForPositiveButton = true
                            ) { dialog, indices, items ->
                                // send the content to the picked groups
                                scheduleType = "group"
                                groups.clear()
                                // The same handler class serves both branches: the first argument
                                // is 0 here and 1 in the student branch. It also receives this
                                // fragment, whose public lists and maps it can reach.
                                AssignGroupsHandler(0, this@AssignmentDetailFragment2).invoke(dialog, indices, items.map { it.toString() })
                            }

                            positiveButton(R.string.choose)
                        }
                    } else showToastText("No group found")

                    // `show()` is called after the if/else, so it runs even when the list was
                    // empty.
                    groupDialog?.show()
                } else {
                    if (instituteStudentList.keys.isNotEmpty()) {
                        studentDialog = MaterialDialog(requireContext()).apply {
                            title(R.string.dialog_title_select_student)
                            listItemsMultiChoice(
                                items = instituteStudentList.keys.toList(),
                                waitForPositiveButton = true
                            ) { dialog, indices, items ->
                                // send the content to the picked students
                                scheduleType = "student"
                                students.clear()
                                AssignGroupsHandler(1, this@AssignmentDetailFragment2).invoke(dialog, indices, items.map { it.toString() })
                            }

                            positiveButton(R.string.choose)
                        }
                    } else showToastText("No students found")
                    studentDialog?.show()
                }
            }
            positiveButton(R.string.choose)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun addOptionButton(imgRes: Int, title: String, bgRes: Int, wrapper: LinearLayout) {
        val tv = TextView(requireContext())
        tv.text = title

        tv.setDrawableLeft(imgRes)
        tv.gravity = Gravity.CENTER
        tv.setTextColor(
            Color.WHITE)

        tv.setBackgroundResource(bgRes)
        tv.setPadding(20, 20, 20, 20)
        val parms = LinearLayout.LayoutParams(  // width
            0,
            ViewGroup.LayoutParams.MATCH_PARENT,(1.0).toFloat() )
        tv.layoutParams = parms
        tv.setOnClickListener {

            if (title == "Give content")
                showGiveOptions()
            else if(title =="Start Test"){
// When assessments are attached, `onViewCreated` has already built `assessment` from the first
// one, which the `!!` below relies on.
if(!teacherContent?.assessments.isNullOrEmpty()) {
    startActivity(AssessmentQActivity.newIntent(requireActivity(),assessment!!))
}
                else  showToastText("No assessment found")

            }else if (title =="View Result"){
    if(!teacherContent?.assessments.isNullOrEmpty()) {
        // The result is built from the session's user id, name and email, with the remaining text
        // fields left empty.
        val assessmentResult = Assessment.AssessmentResult("", requireActivity().sessionUserId().toLong(), "", requireActivity().getUserName(), requireActivity().getUserEmail())
        callback?.onSubmit(assessment,assessmentResult)
    }
else  showToastText("Result has not available")

}else if (title == "Given to"){
                // Passes the content id as text, which is "null" when no content is set, together
                // with whatever `assessment` holds at click time.
                callback?.onGivenTo(teacherContent?.id.toString(),assessment)
            }


        }

        wrapper.addView(tv)
    }
}
