package app.lang.lab.ui.assessment.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import app.lang.lab.base.data.Assessment.Question.Answer
import app.lang.lab.base.data.Assessment.Question.Option
import app.lang.learning.feature.assessment.data.AssessmentActions
import app.lang.learning.feature.assessment.question.addText
import app.lang.learning.feature.assessment.question.questionPage

/** Rearrange: the student taps the shuffled parts in order; the joined order is the answer. */
class OptionsFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val options = requireArguments().getParcelableArrayList<Option>("bundle_key_question_options") ?: arrayListOf()
        val question = AssessmentActions.questions.first()
        val chosen = mutableListOf<String>()
        return questionPage {
            addText(question.question, 17f)
            val sentence = addText("")
            options.forEach { option ->
                addView(Button(context).apply {
                    text = option.name
                    setOnClickListener {
                        isEnabled = false
                        chosen += option.name
                        sentence.text = chosen.joinToString(" ")
                        AssessmentActions.answers[question] = Answer(null, sentence.text.toString(), chosen.size)
                    }
                })
            }
        }
    }
}
