/*
 * Two question pages built with questionPage. MTFFragment gives every question a radio group over
 * one shared option list, and ShortQuestionFragment gives each question a text field of at least
 * three lines. Both store answers through the question helpers in AssessmentActions.answers, keyed
 * by question, so these pages only draw the questions and read the answers back.
 */
package app.language.main.ui.assessment.holders

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.lang.lab.base.data.Assessment.Question
import app.lang.lab.base.data.Assessment.Question.Option
import app.lang.learning.feature.assessment.data.AssessmentActions
import app.lang.learning.feature.assessment.question.addAnswerField
import app.lang.learning.feature.assessment.question.addChoices
import app.lang.learning.feature.assessment.question.addText
import app.lang.learning.feature.assessment.question.questionPage

/** Match the following: each question is matched with one of the shuffled right options. */
class MTFFragment : Fragment() {
    // The assessment's pairs, which the system's re-creation of this page finds here too.
    var questions: List<Question> = AssessmentActions.questions
    /**
     * Defaults to the option half of the pair AssessmentActions builds, so a re-created page still
     * has options to show.
     */
    private var options: List<Option> = AssessmentActions.questionsWithAttempts().second
    /**
     * Computed on each read: one entry per question in display order, null where nothing is
     * picked.
     */
    val attempts get() = questions.map { AssessmentActions.answers[it] }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        questionPage {
            questions.forEachIndexed { index, question ->
                addText("${index + 1}. ${question.question}", 17f)
                // The same options go to every question, each in its own radio group, so a pick in
                // one group leaves the others unchanged.
                addChoices(question, options)
            }
        }

    companion object {
        fun newInstance(questions: List<Question>, options: List<Option>) =
            MTFFragment().apply { this.questions = questions; this.options = options }
    }
}

/** Short questions answered in a few typed lines. */
class ShortQuestionFragment : Fragment() {
    private var questions: List<Question> = AssessmentActions.questions.toList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        questionPage {
            questions.forEachIndexed { index, question ->
                addText("${index + 1}. ${question.question}", 17f)
                // addAnswerField also puts back a saved answer and counts words, but this page
                // passes no word listener.
                addAnswerField(question, 3)
            }
        }

    companion object {
        fun newInstance(questions: List<Question>, type: String) = ShortQuestionFragment().apply { this.questions = questions }
    }
}
