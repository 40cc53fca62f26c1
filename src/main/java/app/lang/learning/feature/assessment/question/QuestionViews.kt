package app.lang.learning.feature.assessment.question

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.lang.lab.base.data.Assessment.Question
import app.lang.lab.base.data.Assessment.Question.Answer
import app.lang.lab.base.data.Assessment.Question.Option
import app.lang.learning.feature.assessment.data.AssessmentActions

/** Question screens are built in code: a scrolling column of texts and answer fields. */
internal fun Fragment.questionPage(build: LinearLayout.() -> Unit): View {
    val column = LinearLayout(requireContext()).apply {
        orientation = LinearLayout.VERTICAL
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        build()
    }
    return ScrollView(requireContext()).apply { addView(column) }
}

internal fun LinearLayout.addText(text: CharSequence, size: Float = 16f): TextView =
    TextView(context).also {
        it.text = text
        it.textSize = size
        addView(it)
    }

/** One choice per option; the picked one becomes the question's answer. */
internal fun LinearLayout.addChoices(question: Question, options: List<Option>): RadioGroup =
    RadioGroup(context).also { group ->
        options.forEachIndexed { index, option ->
            group.addView(RadioButton(context).apply {
                id = View.generateViewId()
                text = option.name
                isChecked = AssessmentActions.answers[question]?.id == option.id
                setOnClickListener { AssessmentActions.answers[question] = Answer(option.id ?: "0", option.name, index) }
            })
        }
        addView(group)
    }

/** A typed answer; [onWords] hears the word count after each change. */
internal fun LinearLayout.addAnswerField(question: Question, lines: Int = 1, onWords: (Int) -> Unit = {}): EditText =
    EditText(context).also { field ->
        field.minLines = lines
        field.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(text: Editable) {
                val value = text.toString()
                if (value.isBlank()) AssessmentActions.answers.remove(question)
                else AssessmentActions.answers[question] = Answer("0", value)
                onWords(value.trim().split(Regex("\\s+")).count { it.isNotEmpty() })
            }
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // A saved answer is put back once the watcher listens, so its word count is heard too.
        field.setText(AssessmentActions.answers[question]?.text)
        addView(field)
    }

/** A question with its choices, or a field when it has none. */
internal fun LinearLayout.addQuestion(number: Int, question: Question) {
    addText("$number. ${question.question}", 17f)
    if (question.options.isEmpty()) addAnswerField(question) else addChoices(question, question.options)
}
