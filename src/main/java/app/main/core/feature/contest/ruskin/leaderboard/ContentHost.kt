/*
 * Fetches the contest leaderboard for the signed-in user and role and draws it as text rows in a
 * ContestColumn. The result is routed through the state LiveData, which is observed with the
 * view's lifecycle, so rows are drawn only while a view exists.
 */
package app.main.core.feature.contest.ruskin.leaderboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import app.common.data.Resource
import app.core.main.feature.contest.ContestColumn
import app.core.main.feature.contest.loadInto
import app.core.main.feature.contest.render
import app.language.main.ui.contest.ContestSummary.LeaderBoard.LeaderBoardResponse
import app.session.SessionUtils
import brasaren.contest.ContestService
import io.reactivex.disposables.CompositeDisposable

/** The "Meet Ruskin Bond" leaderboard: rank, name and points. */
class ContentHost : Fragment() {
    private val disposables = CompositeDisposable()
    /**
     * Kept on the fragment, so it outlives a destroyed view and a new observer is handed the last
     * resource.
     */
    private val state = MutableLiveData<Resource<LeaderBoardResponse>>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ContestColumn(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Draws a row per entry; for example, rank 3 with 120 points becomes "3. <name>: 120
        // points". A null list draws no rows.
        state.observe(viewLifecycleOwner) { resource ->
            (view as ContestColumn).render(resource) { board ->
                board.responseList.orEmpty().forEach { row("${it.rank}. ${it.name}: ${it.points} points") }
            }
        }
        val context = requireContext()
        ContestService.serviceFactory.get().getLeaderBoard(SessionUtils.getUserId(context).toString(), SessionUtils.getUserRole(context))
            .loadInto(state, disposables)
    }

    /**
     * Cleared in onDestroy, not in onDestroyView, so a request survives view recreation; each new
     * view still starts another request.
     */
    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
