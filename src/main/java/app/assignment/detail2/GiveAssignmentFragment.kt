/*
 * Lets a teacher save marks and remarks for one student's assignment. The ViewModel comes from the
 * activity, so its outcome LiveData is shared with the activity's other fragments. The student
 * parcelable, assignment id and earlier remarks arrive as arguments. Save builds one Result and
 * hands it to the repository. The outcome observer shows progress, a failure toast, or a success
 * toast followed by a pop of the back stack.
 */
package app.assignment.detail2

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.assignment.AssignmentViewModel
import app.assignment2.Result
import app.common.base.BaseFragment3
import app.common.data.Resource
import app.data.response.StudentAssignment
import app.session.SessionUtils
import app.util.toast
import com.brasaren.language.R

/** The teacher marks one student's completed assignment (opened from "Given to"). */
class GiveAssignmentFragment : BaseFragment3<AssignmentViewModel>() {

    override fun getLayout() = R.layout.fragment_give_marks
    override fun getMenu() = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to requireActivity(), so this fragment shares one AssignmentViewModel instance
        // with the activity's other fragments.
        mViewModel = ViewModelProviders.of(requireActivity()).get(AssignmentViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        // Throws when the "student_id" argument is missing, because of !!.
        val student = args.getParcelable<StudentAssignment>("student_id")!!
        val marks = view.findViewById<EditText>(R.id.marksResult)
        val remarks = view.findViewById<EditText>(R.id.marksRemarks)
        view.findViewById<TextView>(R.id.marksStudentName).text = student.studentName
        remarks.setText(args.getString("remarks"))
        // Tied to viewLifecycleOwner, so the observer stops when the view is destroyed and is not
        // added twice when the view is recreated.
        mViewModel.marksRemarksSubmissionOutcome.observe(viewLifecycleOwner, Observer {
            when (it) {
                is Resource.Loading -> isProcessing(it.data)
                is Resource.Failure -> toast(R.string.err_server_marks)
                is Resource.Success -> {
                    toast(R.string.msg_marks_saved)
                    parentFragmentManager.popBackStack()
                }
            }
        })
        view.findViewById<View>(R.id.marksSave).setOnClickListener {
            // Blank or whitespace-only marks show a field error and stop the save; remarks may
            // stay empty.
            if (marks.text.isNullOrBlank()) {
                marks.error = getString(R.string.err_empty_marks)
                return@setOnClickListener
            }
            // Fields in order: assignment id (required by !!), the current epoch milliseconds, the
            // teacher's user id, 0, "marks", remarks, marks text and the student's user id, all
            // ids as strings.
            val result = Result(
                args.getString("assignment_id")!!, System.currentTimeMillis(),
                SessionUtils.getUserId(requireContext()).toString(), 0, "marks",
                remarks.text.toString(), marks.text.toString(), student.studentUserId.toString()
            )
            // The call's return value is unused; the screen reacts only through the outcome
            // observer above.
            mViewModel.repository.insertMarks(listOf(result), mViewModel.compositeDisposable)
        }
    }
}
