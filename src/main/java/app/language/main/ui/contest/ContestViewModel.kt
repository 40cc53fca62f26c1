/*
 * Loads contest history and reviews off the main thread and posts the results into private mutable
 * LiveData, exposed read-only. Errors are only logged, so observers keep their last value and get
 * no error signal. Both requests share one CompositeDisposable, which is cleared with the view
 * model.
 */
package app.language.main.ui.contest

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.language.main.ui.contest.ContestSummary.ContestHistory
import app.language.main.ui.contest.data.remote.model.ReviewsResponse
import brasaren.contest.ContestService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/** A student's contest history and the review of one contest's answers. */
class ContestViewModel : ViewModel() {
    private val disposables = CompositeDisposable()
    /**
     * Read through a getter, so the factory's get() is called for every request.
     */
    private val service get() = ContestService.serviceFactory.get()
    private val history = MutableLiveData<List<ContestHistory>>()
    private val reviews = MutableLiveData<ReviewsResponse>()
    val contestHistory: LiveData<List<ContestHistory>> get() = history
    val reviewLiveData: LiveData<ReviewsResponse> get() = reviews

    fun fetchContestHistory(userId: String, userRole: String) {
        disposables.add(service.getUserContestHistory(userId, userRole)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ history.value = it.responseList ?: emptyList() }, { Timber.e(it) }))
    }

    fun getContestReview(contestId: String, id: String) {
        disposables.add(service.getContestResultHistoryBy(contestId, id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ reviews.value = it }, { Timber.e(it) }))
    }

    override fun onCleared() = disposables.clear()
}
