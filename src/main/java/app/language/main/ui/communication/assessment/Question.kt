/*
 * Keeps the writing questions, the expected answers and the typed answers in the companion. They
 * outlive any one fragment, and every instance shares them, as does ContentHost. Each field
 * restores its text from answered and updates the map after every change, keyed by the question's
 * index as a string.
 */
package app.language.main.ui.communication.assessment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import app.lang.learning.feature.assessment.question.addText
import app.lang.learning.feature.assessment.question.questionPage

/**
 * The writing questions, one field each. [questions] and their expected [answers] are set by the
 * opener; what is typed goes to [answered] under the question's index.
 */
class Question : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        questionPage {
            questions.forEachIndexed { index, question ->
                addText("${index + 1}. $question", 17f)
                addView(EditText(context).apply {
                    tag = index
                    // A question with no entry gets null, which leaves the field empty.
                    setText(answered[index.toString()])
                    addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(text: Editable) {
                            val value = text.toString().trim()
                            // Text is trimmed before storing, and empty input removes the entry.
                            // E.g. "  yes " on the first question is stored as "yes" under "0".
                            if (value.isEmpty()) answered.remove(index.toString()) else answered[index.toString()] = value
                        }
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    })
                })
            }
        }

    companion object {
        val questions = arrayListOf<String>()
        val answers = arrayListOf<String>()
        val answered = hashMapOf<String, String>()
    }
}
