/*
 * Builds a fill-in-the-blank page: an optional passage from the arguments, then every shared
 * question, numbered from one, with radio choices or a typed field. Subclasses turn off the
 * choices through withOptions, which is read while the view is built.
 */
package app.lang.learning.feature.assessment.question

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.lang.learning.feature.assessment.data.AssessmentActions

/** A text with blanks; each blank is a question, filled from its options. */
open class FillBlankFragment : Fragment() {
    protected open val withOptions = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        questionPage {
            // A missing or empty text adds nothing, so the page starts with the questions.
            requireArguments().getString(KEY_TEXT)?.takeIf { it.isNotEmpty() }?.let { addText(it) }
            AssessmentActions.questions.forEachIndexed { index, question ->
                addText("${index + 1}. ${question.question}", 17f)
                // Even with withOptions on, a question without options falls back to a typed
                // field.
                if (withOptions && question.options.isNotEmpty()) addChoices(question, question.options)
                else addAnswerField(question)
            }
        }

    companion object {
        const val KEY_TEXT = "bundle_key_answer_text"

        fun newInstance(text: String): Fragment = FillBlankFragment().apply { arguments = bundleOf(KEY_TEXT to text) }
    }
}
