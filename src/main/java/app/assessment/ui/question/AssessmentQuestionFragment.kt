/*
 * Shows one question built in code, with a radio button per option. A tap stores the option in
 * selected, submitAnswer writes it to the shared AssessmentActions.answers under this question,
 * and then the host moves on if it implements Listener.
 */
package app.assessment.ui.question

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.base.data.model.Question
import app.lang.lab.base.data.Assessment
import app.lang.learning.feature.assessment.data.AssessmentActions

/**
 * One multiple-choice question of a contest: picking an option records the answer and asks the
 * host ([Listener]) for the next question.
 */
class AssessmentQuestionFragment : Fragment() {

    interface Listener {
        fun onNextQuestion()
    }

    /**
     * Read from the arguments on every access; !! throws if the fragment was made without
     * newInstance.
     */
    private val question: Question get() = requireArguments().getParcelable(ARG_QUESTION)!!
    private var selected: Assessment.Question.Option? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val options = RadioGroup(context).apply { id = View.generateViewId() }
        question.options.forEach { option ->
            options.addView(RadioButton(context).apply {
                text = option.name
                setOnClickListener {
                    selected = option
                    // The answer is recorded before onNextQuestion, so the host sees it when it
                    // advances.
                    submitAnswer()
                    (activity as? Listener)?.onNextQuestion()
                }
            })
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // 16 dp converted to pixels, for example 32 px at density 2.0.
            val padding = (16 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
            addView(TextView(context).apply { text = question.question; textSize = 18f })
            addView(options)
        }
    }

    /** Records the picked option, if any, as this question's answer. */
    fun submitAnswer() {
        // With nothing picked this does nothing; an option without an id is stored with an empty
        // id, for example Answer("", "B").
        selected?.let { AssessmentActions.answers[question] = Assessment.Question.Answer(it.id ?: "", it.name) }
    }

    companion object {
        private const val ARG_QUESTION = "com.brasaren.language:ARG_QUESTION"

        @JvmStatic
        fun newInstance(question: Question): Fragment =
            AssessmentQuestionFragment().apply { arguments = bundleOf(ARG_QUESTION to question) }
    }
}
