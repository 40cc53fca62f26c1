/*
 * Lists an assessment's questions as numbered lines in a single TextView. The id comes from the
 * passed assessment or from the content id argument; the repository's flow is collected in the
 * fragment's lifecycle scope, and each emission rewrites the text.
 */
package app.assignment.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.garrilor.assessment.AssessmentRepository
import app.library.data.Assessment
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

/** Read-only preview of an assessment's questions. */
class AssessmentPreviewFragment : Fragment() {
    private val repository: AssessmentRepository by inject()

    /**
     * The padding is 32 raw pixels, not dp.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply { setPadding(32, 32, 32, 32) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val assessment = arguments?.getParcelable<Assessment>(ARG_ASSESSMENT)
        // The assessment's id is used first; without one the content id is used, and !! throws if
        // that is missing too.
        val id = assessment?.id ?: requireArguments().getString(ARG_CONTENT_ID)!!
        activity?.title = assessment?.name
        lifecycleScope.launch {
            // catch only handles errors from the flow and shows the generic error; questions "A"
            // and "B" are shown as "1. A" and "2. B" on two lines.
            repository.getQuestionByAssessmentId(id)
                .catch { (view as TextView).text = getString(com.brasaren.language.R.string.err_something_wrong) }
                .collect { list -> (view as TextView).text = list.mapIndexed { i, q -> "${i + 1}. ${q.text}" }.joinToString("\n") }
        }
    }

    companion object {
        private const val ARG_CONTENT_ID = "content_id"
        private const val ARG_ASSESSMENT = "assessment"

        fun newInstance(contentId: String, assessment: Assessment?) = AssessmentPreviewFragment().apply {
            arguments = bundleOf(ARG_CONTENT_ID to contentId, ARG_ASSESSMENT to assessment)
        }
    }
}
