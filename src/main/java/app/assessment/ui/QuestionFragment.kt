/*
 * Builds an assessment's start page in code through questionPage and addText: the type's title,
 * the count of AssessmentActions.questions and, optionally, a start button. newInstance stores the
 * type and the start flag as arguments; onCreateView reads them back and talks to the host
 * activity as an AssessmentView.
 */
package app.assessment.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.data.assessment.AssessmentType
import app.lang.learning.feature.assessment.data.AssessmentActions
import app.lang.learning.feature.assessment.question.addText
import app.lang.learning.feature.assessment.question.questionPage

/** The start page of an assessment: its title, its number of questions and a start button. */
class QuestionFragment : Fragment() {
    /** Implemented by the host, which is also the [AssessmentView]. */
    interface QuestionListener

    /** Hosts whose questions may be answered with a file. */
    interface Listener {
        fun uploadQuestionFile(contentType: String, contentPath: String, questionId: String) {}
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val type = requireArguments().getParcelable<AssessmentType>(KEY_TYPE)
        // A host that isn't an AssessmentView gives null, and then the start button does nothing.
        val view = activity as? AssessmentView
        view?.isProcessing(false)
        return questionPage {
            addText(type?.title ?: "", 20f)
            // Shows the count only, for example "10" for ten loaded questions.
            addText("${AssessmentActions.questions.size}")
            if (requireArguments().getBoolean(KEY_START)) {
                addView(Button(context).apply {
                    id = START_BUTTON
                    text = context.getString(android.R.string.ok)
                    setOnClickListener { view?.loadContent() }
                })
            }
        }
    }

    companion object {
        private const val KEY_TYPE = "bundle_key_assessment_type"
        private const val KEY_START = "bundle_key_can_start"
        /**
         * Generated once when the companion loads, so every instance in the process gives its
         * start button the same id.
         */
        val START_BUTTON = View.generateViewId()

        fun newInstance(type: AssessmentType, canStart: Boolean): Fragment =
            QuestionFragment().apply { arguments = bundleOf(KEY_TYPE to type, KEY_START to canStart) }
    }
}
