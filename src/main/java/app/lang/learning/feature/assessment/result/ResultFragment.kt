/*
 * Builds a read-only results page with questionPage: for each question in order, a numbered
 * heading and then a line that pairs the stored answer with the names of the correct options.
 */
package app.lang.learning.feature.assessment.result

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.lang.lab.base.data.Assessment.Question
import app.lang.learning.feature.assessment.data.AssessmentActions
import app.lang.learning.feature.assessment.question.addText
import app.lang.learning.feature.assessment.question.questionPage

/** Each question with the answer given and the right one. */
class ResultFragment : Fragment() {
    // The assessment's questions, which the system's re-creation of this page finds here too.
    private var questions: List<Question> = AssessmentActions.questions

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        questionPage {
            questions.forEachIndexed { index, question ->
                addText("${index + 1}. ${question.question}", 17f)
                // A missing answer shows "-", and the correct names are comma-joined; answer "cat"
                // with correct option "cat" gives "cat / cat", and a typed question without
                // options ends in "/ ".
                addText("${AssessmentActions.answers[question]?.text ?: "-"} / " +
                        question.options.filter { it.correct }.joinToString { it.name })
            }
        }

    companion object {
        /**
         * The list set here is lost when the system re-creates the fragment through its empty
         * constructor, and the field's default then applies.
         */
        fun newInstance(questions: List<Question>): Fragment = ResultFragment().apply { this.questions = questions }
    }
}
