/*
 * Shows one question from the shared AssessmentActions.questions, picked by the index in the
 * arguments, with a five-line answer field and a live word counter. wordCount lives in the
 * companion. Every instance therefore shares it, and it resets to zero each time a view is
 * created.
 */
package app.lang.learning.feature.assessment.question

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.lang.lab.base.data.Assessment.Question
import app.lang.learning.feature.assessment.data.AssessmentActions

/** One question answered in the student's own words; [wordCount] follows the answer. */
class DescriptiveQuestionFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val question = AssessmentActions.questions[requireArguments().getInt(KEY_INDEX)]
        wordCount = 0
        return questionPage {
            addText(question.question, 17f)
            val counter = addText("0", 12f)
            addAnswerField(question, 5) {
                wordCount = it
                counter.text = it.toString()
            }
        }
    }

    companion object {
        private const val KEY_INDEX = "bundle_key_question_index"
        var wordCount = 0

        fun newInstance(question: Question, type: String): Fragment = DescriptiveQuestionFragment().apply {
            // A question missing from the list gives indexOf -1, which coerceAtLeast turns into 0.
            // The first question is then shown in its place.
            arguments = bundleOf(KEY_INDEX to AssessmentActions.questions.indexOf(question).coerceAtLeast(0), "type" to type)
        }
    }
}
