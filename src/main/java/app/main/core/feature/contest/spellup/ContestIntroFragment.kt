/*
 * Shows the spell-up intro with a loading spinner, a hidden error line and a hidden start button,
 * all built in code. It watches the contest words in the activity-scoped WorkshopViewModel, which
 * the quiz screen also reads. The start button appears only when the words load while ttsReady is
 * already true; an empty list or a failure hides the spinner and shows an error instead.
 */
package app.main.core.feature.contest.spellup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import app.common.data.Resource
import app.core.main.feature.contest.ContestColumn
import app.main.core.feature.contest.workshop.WorkshopViewModel
import app.util.hide
import app.util.show
import com.brasaren.language.R
import com.google.android.material.button.MaterialButton

/** The spell-up intro: waits for the words and the speech engine, then offers the start button. */
class ContestIntroFragment : Fragment() {
    /**
     * Not set in this class; it is read only when the words arrive.
     */
    var ttsReady = false
    var dataLoaded = false

    interface Listener {
        fun showContestFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ContestColumn(inflater.context).apply {
            row("Spell Up: listen to each word and type its spelling.")
            rows.addView(ProgressBar(context).apply { id = R.id.contestLoading })
            row("").apply { id = R.id.errorMessage; hide() }
            rows.addView(MaterialButton(context).apply {
                id = R.id.btnStartContest
                text = "Start"
                hide()
                // The host activity must implement Listener, or the cast throws ClassCastException
                // on tap.
                setOnClickListener { (activity as Listener).showContestFragment() }
            })
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ViewModelProviders.of(requireActivity()).get(WorkshopViewModel::class.java).contestItems().observe(viewLifecycleOwner) {
            // Loading and any other state fall to the else branch and leave the spinner showing.
            when (it) {
                is Resource.Success -> if (it.data.isEmpty()) showError("No words in this game") else {
                    dataLoaded = true
                    if (ttsReady) {
                        view.findViewById<ProgressBar>(R.id.contestLoading).hide()
                        view.findViewById<MaterialButton>(R.id.btnStartContest).show()
                    }
                }
                is Resource.Failure -> showError(it.throwable.message ?: "Could not load the game")
                else -> {}
            }
        }
    }

    /**
     * Uses requireView, so it must run while the view exists; the observer is tied to
     * viewLifecycleOwner.
     */
    private fun showError(message: String) {
        requireView().findViewById<ProgressBar>(R.id.contestLoading).hide()
        requireView().findViewById<TextView>(R.id.errorMessage).apply { text = message; show() }
    }
}
