/*
 * Builds a page that lists every current question of AssessmentActions, numbered from 1. Each
 * question is followed by choices from addChoices, drawn from the shared shuffled options when
 * present.
 */
package app.lang.lab.ui.assessment.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.lang.lab.base.data.Assessment.Question.Option
import app.lang.learning.feature.assessment.data.AssessmentActions
import app.lang.learning.feature.assessment.question.addChoices
import app.lang.learning.feature.assessment.question.addText
import app.lang.learning.feature.assessment.question.questionPage

/** Match the following: each question is matched with one of the shuffled right options. */
class FeedbackFragment : Fragment() {
    /**
     * Set only by newInstance and not saved in the arguments. A fragment recreated by the system
     * therefore starts empty, and each question falls back to its own options.
     */
    private var options: List<Option> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        questionPage {
            AssessmentActions.questions.forEachIndexed { index, question ->
                addText("${index + 1}. ${question.question}", 17f)
                addChoices(question, options.ifEmpty { question.options })
            }
        }

    companion object {
        fun newInstance(pair: Pair<*, *>): Fragment = FeedbackFragment().apply {
            // If the second value is not a List, there are no options; non-Option elements are
            // dropped.
            options = (pair.second as? List<*>)?.filterIsInstance<Option>() ?: emptyList()
        }
    }
}
