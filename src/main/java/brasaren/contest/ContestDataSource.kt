/*
 * Declares how contest data is loaded: parameterless calls return a Subject that callers subscribe
 * to for Resource-wrapped results, while the user-scoped calls return nothing and take the
 * caller's CompositeDisposable, so the caller decides when those subscriptions end.
 */
package brasaren.contest

import app.common.data.Resource
import app.core.main.feature.contest.ContestModels.ContestLevel
import app.language.main.ui.contest.ContestSummary.LeaderBoard.ContestResult
import app.language.main.ui.contest.leaderboard.model.LevelInfo
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.Subject

interface ContestDataSource {
    fun fetchContestSummary(): Subject<Resource<ContestSummary>>

    fun fetchContests(): Subject<Resource<List<ContestLevel>>>
    fun fetchContestResults(): Subject<Resource<Pair<LevelInfo, List<ContestResult>>>>
    fun fetchContestsForUser(userId: String, userRole: String, disposables: CompositeDisposable)
    fun fetchContestResultsForUser(userId: String, userRole: String, disposables: CompositeDisposable)
    fun fetchContestsByRole(userId: String, disposables: CompositeDisposable)
}
