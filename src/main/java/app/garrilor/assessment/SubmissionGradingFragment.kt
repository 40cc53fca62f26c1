/*
 * Builds a small grading form in code: student name, numeric marks, remarks and a submit button.
 * The assessment and the student arrive in the arguments that newInstance sets. A tap parses the
 * marks, sends them with the remarks through StudentLibraryViewModel.submitFeedback and watches
 * the LiveData that call returns.
 */
package app.garrilor.assessment

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.common.data.Resource
import app.library.data.Assessment
import app.library.data.FeedbackRequest
import app.library.data.StudentLibraryViewModel
import app.util.toast
import com.brasaren.language.R
import org.koin.androidx.viewmodel.ext.android.viewModel

/** Marks and remarks for one student's library assessment (library dashboard: grade book, given-to, report). */
class SubmissionGradingFragment : Fragment() {

    private val libraryViewModel: StudentLibraryViewModel by viewModel()
    /**
     * Throws when the arguments lack an assessment, so create the fragment through newInstance.
     */
    private val assessment by lazy { requireArguments().getParcelable<Assessment>("assessment")!! }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // Falls back to the assessment title when no student name was passed.
        val name = TextView(context).apply { text = requireArguments().getString("student_name") ?: assessment.title }
        val marks = EditText(context).apply { id = R.id.gradingMarks; setHint(R.string.library_marks); inputType = InputType.TYPE_CLASS_NUMBER }
        val remarks = EditText(context).apply { id = R.id.gradingRemarks; setHint(R.string.library_remarks) }
        val submit = Button(context).apply { id = R.id.gradingSubmit; setText(R.string.library_submit_marks) }
        submit.setOnClickListener {
            // Empty or non-numeric input, or a number too large for Int, gives null. In that case
            // the field shows an error and nothing is sent.
            val value = marks.text.toString().toIntOrNull() ?: return@setOnClickListener marks.setError(getString(R.string.library_marks))
            // Read as a Long and sent in its string form.
            val studentId = requireArguments().getLong("student_id").toString()
            libraryViewModel.submitFeedback(studentId, assessment.id, FeedbackRequest(value, remarks.text.toString()))
                .observe(viewLifecycleOwner, Observer {
                    // On success the screen closes by pressing back on the user's behalf.
                    if (it is Resource.Success) { toast("Marks saved"); activity?.onBackPressed() }
                    if (it is Resource.Failure) toast(R.string.err_something_wrong)
                })
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            listOf(name, marks, remarks, submit).forEach { addView(it) }
        }
    }

    companion object {
        fun newInstance(assessment: Assessment, submission: Assessment.AssessmentResult) = SubmissionGradingFragment().apply {
            // The email stands in as the name when the student has none.
            arguments = bundleOf("assessment" to assessment, "student_id" to submission.studentId, "student_name" to (submission.studentName ?: submission.email))
        }
    }
}
