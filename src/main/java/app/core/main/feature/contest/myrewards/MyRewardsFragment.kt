/*
 * Shows the user's star and coin totals and redeem history in a ContestColumn, with a row that
 * leads to RedeemRewardActivity. onStart zips the profile request and the redeem-history request
 * into one Pair, so the screen shows either both results or a single failure. loadInto feeds the
 * states to a LiveData that the view draws through render. The load runs in onStart, so coming
 * back to the screen fetches again and redraws.
 */
package app.core.main.feature.contest.myrewards

import android.content.Intent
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
import app.language.main.ui.contest.profile.model.UserRewardProfileResponse
import app.language.main.ui.contest.reward.data.RedeemHistoryResponse
import app.session.SessionUtils
import brasaren.contest.ContestService
import com.brasaren.language.ui.contest.redeemrewards.RedeemRewardActivity
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

/** The stars and coins the user has earned, the redeem requests made, and the way to the rewards. */
class MyRewardsFragment : Fragment() {
    private val disposables = CompositeDisposable()
    private val state = MutableLiveData<Resource<Pair<UserRewardProfileResponse, RedeemHistoryResponse>>>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ContestColumn(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val column = view as ContestColumn
        // The observer is tied to viewLifecycleOwner, so it stops with the view. state belongs to
        // the fragment, so a recreated view is handed the last value straight away.
        state.observe(viewLifecycleOwner) { resource ->
            column.render(resource) { (profile, history) ->
                val earned = profile.responseList?.firstOrNull() ?: UserRewardProfileResponse.Profile()
                row("Stars: ${earned.stars}")
                row("Coins: ${earned.coins}")
                row("Redeem rewards") { startActivity(Intent(requireContext(), RedeemRewardActivity::class.java)) }
                row("Redeem requests")
                // Each request shows as its name and status, for example "Book (Pending)". When
                // the history is empty, no rows follow the header.
                history.responseList.orEmpty().forEach { row("${it.name} (${it.status})") }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val userId = SessionUtils.getUserId(requireContext()).toString()
        val role = SessionUtils.getUserRole(requireContext())
        val service = ContestService.serviceFactory.get()
        Single.zip(service.getUserRewardProfile(userId, role), service.getAllRedeemBy(userId, role)) { p, h -> p to h }
            .loadInto(state, disposables)
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
