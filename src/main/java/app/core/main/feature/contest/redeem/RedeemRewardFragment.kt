/*
 * Lists the rewards catalogue. The fragment's LiveData holds the load state, and the view observes
 * it and redraws one tappable row per reward. The load starts only once that observer is in place.
 * A tap opens the redeem request activity with the reward's fields as extras.
 */
package app.core.main.feature.contest.redeem

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import app.common.data.Resource
import app.core.main.feature.contest.ContestApi
import app.core.main.feature.contest.ContestColumn
import app.core.main.feature.contest.loadInto
import app.core.main.feature.contest.render
import com.brasaren.language.ui.contest.redeemrewards.RedeemRequestActivity
import io.reactivex.disposables.CompositeDisposable
import org.jetbrains.anko.startActivity

/** The rewards catalogue; a reward opens its redeem request. */
class RedeemRewardFragment : Fragment() {
    /**
     * Holds what is handed to loadInto for the catalogue request; cleared in onDestroy.
     */
    private val disposables = CompositeDisposable()
    /**
     * Fed by loadInto and read only by the observer in onViewCreated.
     */
    private val state = MutableLiveData<Resource<RewardListResponse>>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ContestColumn(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        state.observe(viewLifecycleOwner) { resource ->
            (view as ContestColumn).render(resource) { list ->
                list.responseList.orEmpty().forEach { reward ->
                    row("${reward.name}: ${reward.stars} stars, ${reward.coins} coins") {
                        // These keys match what RedeemRequestFragment reads. Every value is a
                        // string, so all of them pass its getString copy.
                        requireActivity().startActivity<RedeemRequestActivity>("stars" to reward.stars, "coins" to reward.coins,
                            "name" to reward.name, "path" to reward.path, "Id" to reward.id)
                    }
                }
            }
        }
        ContestApi.Factory.get().getAllRewards().loadInto(state, disposables)
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
