/*
 * Builds a scrolling list of every question in AssessmentState, each with a radio group of its
 * options. Choices are written straight to the shared CHOICES map, which the result screen reads.
 */
package app.main.language.feature.communication.activitylevel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.main.language.feature.assessment.viewmodel.AssessmentState

/** The MCQ questions; the option picked for each question is kept in [AssessmentState.CHOICES]. */
class McqFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setPadding(32, 32, 32, 32) }
        // QUESTIONS is read once here; questions added later appear only when the view is rebuilt.
        AssessmentState.QUESTIONS.forEach { question ->
            list.addView(TextView(context).apply { text = question.question })
            list.addView(RadioGroup(context).apply {
                // Null options give an empty group.
                question.options.orEmpty().forEach { option ->
                    addView(RadioButton(context).apply {
                        text = option.name
                        // Unchecking writes nothing. The radio group keeps one option checked, and
                        // checking another overwrites the earlier entry.
                        setOnCheckedChangeListener { _, checked -> if (checked) AssessmentState.CHOICES[question] = option }
                    })
                }
            })
        }
        return ScrollView(context).apply { addView(list) }
    }
}
