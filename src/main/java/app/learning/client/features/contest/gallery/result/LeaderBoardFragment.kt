/*
 * Loads the contest leaderboard and shows one row per entry as "rank. name: points points". The
 * request feeds a LiveData of Resource that render draws as loading, error or data. Subscriptions
 * go into a CompositeDisposable cleared on destroy.
 */
package app.learning.client.features.contest.gallery.result

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import app.common.data.Resource
import app.contest.gallery.viewmodel.RuskinBondService
import app.core.main.feature.contest.ContestColumn
import app.core.main.feature.contest.loadInto
import app.core.main.feature.contest.render
import app.language.main.ui.contest.ContestSummary.LeaderBoard.LeaderBoardResponse
import io.reactivex.disposables.CompositeDisposable

/** The Young Ruskin Bond contest results: rank, name and points. */
class LeaderBoardFragment : Fragment() {
    private val disposables = CompositeDisposable()
    private val state = MutableLiveData<Resource<LeaderBoardResponse>>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ContestColumn(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        state.observe(viewLifecycleOwner) { resource ->
            (view as ContestColumn).render(resource) { board ->
                board.responseList.orEmpty().forEach { row("${it.rank}. ${it.name}: ${it.points} points") }
            }
        }
        // Fetched each time the view is created, with no user id in the request.
        RuskinBondService.factory.get().getLeaderBoard().loadInto(state, disposables)
    }

    override fun onDestroy() {
        // Disposes the subscriptions loadInto added before the fragment goes away.
        disposables.clear()
        super.onDestroy()
    }
}
