/*
 * Keeps two loads in one activity-scoped holder: the request list and the spell-up words. Each is
 * published through its own LiveData and subscribed with the shared disposables. The typed answers
 * live here too, so they outlast the game screen's views.
 */
package app.core.main.feature.contest.workshop

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.data.Resource
import app.core.main.feature.contest.ContestApi
import app.core.main.feature.contest.loadInto
import app.main.core.feature.contest.spellup.ContestItem
import io.reactivex.disposables.CompositeDisposable

/** A user's game requests, and the words and answers of the spell-up game being played. */
class WorkshopViewModel : ViewModel() {
    private val disposables = CompositeDisposable()
    private val requests = MutableLiveData<Resource<WorkshopRequests>>()
    /**
     * Exposed read-only through contestItems().
     */
    private val items = MutableLiveData<Resource<List<ContestItem>>>()

    val requestState: LiveData<Resource<WorkshopRequests>> get() = requests
    val requestLoader = RequestLoader()

    /** The word typed for each contest item, in the order answered. */
    val answers = LinkedHashMap<ContestItem, String>()
    val contestManager = ContestManager()

    fun contestItems(): LiveData<Resource<List<ContestItem>>> = items

    inner class RequestLoader {
        fun load(userId: String) = ContestApi.Factory.get().getWorkshopRequests(userId).loadInto(requests, disposables)
    }

    inner class ContestManager {
        fun start(userId: String, sessionId: String, gameId: String) {
            // Clearing first means answers from an earlier game never mix with the new words.
            answers.clear()
            ContestApi.Factory.get().getSpellUpWords(userId, sessionId, gameId)
                .map { it.responseList.orEmpty() }
                .loadInto(items, disposables)
        }
    }

    /**
     * Stops any load still running once the view model is discarded.
     */
    override fun onCleared() = disposables.clear()
}
