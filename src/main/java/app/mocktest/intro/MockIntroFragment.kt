/*
 * Runs the intro screen of a mock test inside MockAssessmentActivity, and that activity must also
 * implement Callback. On view creation it fills the header from the board_name, selected_class and
 * activity_name arguments and counts the host's questions by type for the summary. When online, it
 * also asks the view model for groups and students using the teacher token. Observers registered
 * in onActivityCreated turn each successful list into a multi-choice dialog kept in a field. The
 * assign button asks for a schedule type and then shows the group or student dialog; the chosen
 * names are mapped to ids and sent through assignMockTest. Taking the test and downloading the PDF
 * are left to the host through Callback.
 */
package app.mocktest.intro

import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.assignment.AssignmentViewModel
import app.base.BaseFragment
import app.util.hide as gone
import app.util.isOnline as isConnected
import app.util.setSpannedText as setTextOrEmpty
import app.util.toast
import app.util.show as visible
import app.common.data.Resource
import app.school.data.Detail
import app.student.Student
import app.utils.getClaims
import app.utils.getTeacherToken
import app.utils.getUserRole
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsMultiChoice
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.brasaren.language.R
import com.brasaren.language.mocktest.MockAssessmentActivity
import com.google.android.material.button.MaterialButton

class MockIntroFragment : BaseFragment<AssignmentViewModel>() {

    /**
     * The observers build this dialog once data arrives. Until then it is null, so choosing a
     * schedule type shows nothing.
     */
    private var studentDialog: MaterialDialog? = null
    private var groupDialog: MaterialDialog? = null

    // 1) Observe successful responses for student selection
    private val studentDialogObserver: Observer<Resource<Map<String, Student>>> =
    object : Observer<Resource<Map<String, Student>>> {
        // Only Success is handled, and other states leave the previous dialog in place. The dialog
        // is built but not shown, and each new Success replaces the stored one.
        override fun onChanged(it: Resource<Map<String, Student>>?) {
            if (it is Resource.Success) {
                val dialog = MaterialDialog(context!!)
                dialog.title(R.string.dialog_title_select_student)
                // The items are the map keys, so the picked names can be looked up again in
                // it.data. waitForPositiveButton delays the callback until the choose button is
                // pressed.
                dialog.listItemsMultiChoice(
                    items = it.data.keys.toList(),
                    waitForPositiveButton = true,
                    selection = { _, _, studentNames ->
                        assignToStudents(studentNames.map { name -> name.toString() }, it.data)
                        studentDialog?.dismiss()
                    }
                )
                dialog.positiveButton(R.string.choose)
                studentDialog = dialog
            }
        }
    }

    // 2) Observe successful responses for group selection
    private val groupDialogObserver : Observer<Resource<Map<String, Detail>>> =
        object : Observer<Resource<Map<String, Detail>>> {
            // This follows the same flow as the student observer, but for groups keyed by name.
            override fun onChanged(it: Resource<Map<String, Detail>>?) {
                if (it is Resource.Success) {
                    val dialog = MaterialDialog(context!!)
                    dialog.title(R.string.dialog_title_select_groups)
                    dialog.listItemsMultiChoice(
                        items = it.data.keys.toList(),
                        waitForPositiveButton = true,
                        selection = { _, _, groupNames ->
                            assignToGroups(groupNames.map { name -> name.toString() }, it.data)
                            groupDialog?.dismiss()
                        }
                    )
                    dialog.positiveButton(R.string.choose)
                    groupDialog = dialog
                }
            }
        }



    /**
     * Set in onAttach and cleared in onDetach. The click handlers use a safe call, so a click
     * after detach does nothing.
     */
    private var callback: Callback? = null

    interface Callback {
        fun onTakeMockTest()
        fun onDownloadMockPdf()
    }


    override fun showMessage(errorResId: Int) {
        toast(errorResId)
    }

    override fun getLayout(): Int = R.layout.fragment_mock_test_intro

    override fun getMenu(): Int {
        return 0
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement Callback; otherwise attaching fails with a
        // RuntimeException that names the context.
        callback = context as? Callback
            ?: throw RuntimeException("$context must implement MockIntroFragment.Callback")
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun isProcessing(flag: Boolean) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel = ViewModelProviders.of(this).get(AssignmentViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.imgMockBack).setOnClickListener{
            onBackPressed()
        }


        val currentActivity = activity!!
        // This is true only when getUserRole returns exactly "TA", and such users get no take-test
        // button.
        val role = getUserRole(currentActivity) == "TA"
        if (role) {
            requireView().findViewById<MaterialButton>(R.id.btnTakeMockTest).gone()
        } else {
            requireView().findViewById<MaterialButton>(R.id.btnTakeMockTest).visible()
        }
        val arguments = arguments
        if (arguments != null) {
            // activity_name must be present as a string list; the !! throws otherwise.
            val subject = arguments.getStringArrayList("activity_name")!!
            val standardName = arguments.getString("board_name")
            val standardClass = arguments.getString("selected_class")

            val requireActivity = getActivity()
            val isConnected = requireActivity?.isConnected()
            // When offline, nothing is fetched, so the group and student dialogs are never built
            // and the assign flow shows no list.
            if (isConnected!!) {
                mViewModel.fetchGroups(getTeacherToken(context!!).toString())
                mViewModel.fetchStudents(getTeacherToken(context!!).toString())
            } else {
                toast(R.string.err_no_internet)
            }


            // For example, board_name "Board", selected_class "8" and activity_name ["Reading",
            // "Writing"] give "Board | Class 8" above "Reading | Writing".
            val questionPaper = requireView().findViewById<TextView>(R.id.mockHeader)
            val builder = SpannableStringBuilder()
                .append(standardName)
                .append(" | ")
                .append("Class $standardClass")
                .append("\n")
                .append(subject.joinToString(" | "))

            questionPaper.setTextOrEmpty(SpannedString(builder))

        }

        // The host must be MockAssessmentActivity; any other activity makes this cast throw.
        val assessmentActivity = activity as MockAssessmentActivity
        // Questions grouped by their type, e.g. to show how many of each the test holds
        val noOfTypesMap = assessmentActivity.data.values.toList().groupBy { it.type }

        val mockSummary = requireView().findViewById<TextView>(R.id.mockSummary)
        val builder = SpannableStringBuilder()
            .append("This mock test is divided into\n")
        // groupBy keeps the order in which types first appear. Values of types A, B, A therefore
        // give a tab-indented "2 A" line followed by "1 B".
        noOfTypesMap.forEach {
            builder.append("\t\t${it.value.size} ${it.key}")
            builder.append("\n")
        }
        builder.append("\n")
        builder.append("Separate instructions are given with each assessment and question wherever necessary. Read these instructions very carefully and follow them faithfully.\n")
        mockSummary.setTextOrEmpty(SpannedString(builder))

        requireView().findViewById<MaterialButton>(R.id.btnDownloadMockPDF).setOnClickListener {
            callback?.onDownloadMockPdf()
        }

        // This is a two-step choice: the user picks an entry from R.array.schedule_types, and its
        // text decides which assignment dialog opens.
        requireView().findViewById<MaterialButton>(R.id.btnAssignMockTest).setOnClickListener {
            MaterialDialog(context!!).show {
                listItemsSingleChoice(R.array.schedule_types) { _, _, text ->
                    showSelectionDialog(text.toString())
                }
                positiveButton(R.string.choose)
            }
        }


        requireView().findViewById<MaterialButton>(R.id.btnTakeMockTest).setOnClickListener {
            callback?.onTakeMockTest()
        }

    }

    /**
     * Only the exact text "Group" opens the group dialog, and any other entry opens the student
     * dialog. Either dialog may still be null, in which case nothing appears.
     */
    private fun showSelectionDialog(text: String) {
        if (text == "Group")
            groupDialog?.show()
        else
            studentDialog?.show()
    }

    /**
     * Names missing from the map are skipped. downloadId must be present and numeric, or the !! or
     * toInt throws, and the claims are sent as instituteId.
     */
    private fun assignToGroups(items: List<String>, groups: Map<String, Detail>) {
        val selectedGroups = ArrayList<Detail>()
        for (i in items) {
            if (groups.containsKey(i)) {
                val detail= groups[i]
                if (detail !=null)
                    selectedGroups.add(detail)
            }
        }

        val ids = selectedGroups
            .map { it.id }


        val claims = activity!!.getClaims()
        val downloadId = arguments?.getString("downloadId")!!.toInt()
        // A group assignment sends the group ids with an empty student list and
        // sharedWithWholeInstitute set to "y".
        mViewModel.assignMockTest(AssignRequest(ids, emptyList(), instituteId = claims, testId = downloadId, sharedWithWholeInstitute = "y"))
    }

    /**
     * This mirrors assignToGroups, but fills the student list, leaves the group list empty and
     * sends "n".
     */
    private fun assignToStudents(items: List<String>, students: Map<String, Student>) {
        val selectedStudents = ArrayList<Student>()

        for (i in items) {
            if (students.containsKey(i)) {
                val student= students[i]
                if (student !=null)
                    selectedStudents.add(student)
            }
        }

        val ids = selectedStudents
            .map { it.id }

        val claims = activity!!.getClaims()
        val downloadId = arguments?.getString("downloadId")!!.toInt()
        // Student ids can be null, so filterNotNull drops students without an id before the
        // request is sent.
        mViewModel.assignMockTest(AssignRequest(emptyList(), ids.filterNotNull(), instituteId = claims, testId = downloadId, sharedWithWholeInstitute = "n"))
    }


    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        // Fetches start in onViewCreated, which runs earlier. LiveData hands its latest value to a
        // newly active observer, so results that arrive before this point still build the dialogs.
        // Binding to viewLifecycleOwner removes the observers when the view is destroyed.
        mViewModel.groups.observe(viewLifecycleOwner, groupDialogObserver)
        mViewModel.students.observe(viewLifecycleOwner, studentDialogObserver)

        mViewModel.response.observe(viewLifecycleOwner, NoopObserver)
    }

}
