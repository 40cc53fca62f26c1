/*
 * Shows how many writing questions are held in Question's shared list, with a Start button. A
 * click reaches the hosting activity only if that activity implements Callback; otherwise nothing
 * happens.
 */
package app.language.main.ui.communication.assessment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import app.lang.learning.feature.assessment.question.addText
import app.lang.learning.feature.assessment.question.questionPage

/** The intro of a writing assessment: its question count and a start button for the host. */
class ContentHost : Fragment() {
    interface Callback {
        fun startAssessment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        questionPage {
            addText("${Question.questions.size} questions", 18f)
            addView(Button(context).apply {
                id = START_BUTTON
                text = "Start"
                setOnClickListener { (activity as? Callback)?.startAssessment() }
            })
        }

    companion object {
        /**
         * Generated once, when the companion loads, so the button has the same id in every
         * instance.
         */
        val START_BUTTON = View.generateViewId()
    }
}
