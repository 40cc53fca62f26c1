/*
 * Shows the workshop requests of one status, chosen by the argument newInstance stores. It only
 * observes the activity-scoped WorkshopViewModel, so the loaded list is shared with any sibling
 * list. The load itself must be started through that view model's requestLoader.
 */
package app.core.main.feature.contest.workshop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import app.core.main.feature.contest.ContestColumn
import app.core.main.feature.contest.render
import com.brasaren.language.ui.contest.spellup.SpellUpContestActivity
import org.jetbrains.anko.startActivity

/** The host's game requests of one status; an incomplete one starts its spell-up game. */
class WorkshopRequestListFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ContestColumn(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing argument fails the !!, and an unknown name makes valueOf throw, so create this
        // fragment only through newInstance.
        val status = WorkshopStatus.valueOf(requireArguments().getString(ARG_STATUS)!!)
        ViewModelProviders.of(requireActivity()).get(WorkshopViewModel::class.java).requestState.observe(viewLifecycleOwner) {
            (view as ContestColumn).render(it) { requests ->
                val shown = requests.responseList.orEmpty().filter { request -> request.status.equals(status.name, true) }
                if (shown.isEmpty()) row("No requests")
                shown.forEach { request ->
                    row("${request.title}\n${request.date}") {
                        // Rows of complete requests accept taps but start nothing.
                        if (status == WorkshopStatus.INCOMPLETE)
                            requireActivity().startActivity<SpellUpContestActivity>("session_id" to request.sessionId, "game_id" to request.gameId)
                    }
                }
            }
        }
    }

    companion object {
        private const val ARG_STATUS = "status"

        /**
         * Stores the enum's name, which valueOf reads back in onViewCreated.
         */
        fun newInstance(status: WorkshopStatus) = WorkshopRequestListFragment().apply { arguments = bundleOf(ARG_STATUS to status.name) }
    }
}
