/*
 * Runs the spell-up quiz over the words already loaded in the activity-scoped WorkshopViewModel.
 * index points at the current word. Each Next stores the trimmed typing in viewModel.answers,
 * keyed by that ContestItem, then moves on or, after the last word, asks the host to submit.
 */
package app.main.core.feature.contest.spellup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import app.common.data.Resource
import app.core.main.feature.contest.ContestColumn
import app.main.core.feature.contest.workshop.WorkshopViewModel

/** One word at a time: "Listen" speaks it, "Next" keeps the typed spelling; after the last the result is submitted. */
class ContestQuizFragment : Fragment() {
    private var index = 0
    private lateinit var words: List<ContestItem>
    private lateinit var progress: TextView
    private lateinit var input: EditText

    interface ResultActionListener {
        fun speak(word: String)
        fun submitResult()
    }

    /**
     * The host activity must implement ResultActionListener; the cast happens on each use.
     */
    private val listener get() = activity as ResultActionListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val viewModel = ViewModelProviders.of(requireActivity()).get(WorkshopViewModel::class.java)
        // Reads the current value once; words stay empty unless the ViewModel already holds a
        // Success.
        words = (viewModel.contestItems().value as? Resource.Success)?.data.orEmpty()
        return ContestColumn(inflater.context).apply {
            progress = row("")
            // The index guard stops Listen and Next once index has reached words.size.
            row("Listen") { if (index < words.size) listener.speak(words[index].word) }
            input = EditText(context).apply { hint = "Type the word" }
            rows.addView(input)
            row("Next") {
                if (index < words.size) {
                    viewModel.answers[words[index]] = input.text.toString().trim()
                    // With 3 words, the third Next makes index 3, equal to the size, so
                    // submitResult runs instead of showWord.
                    if (++index == words.size) listener.submitResult() else showWord()
                }
            }
            showWord()
        }
    }

    private fun showWord() {
        progress.text = "Word ${index + 1} of ${words.size}"
        input.setText("")
        listener.speak(words[index].word)
    }
}
