/*
 * Fetches one contest level's assessment through ContestService and posts Loading, then Success or
 * Failure, to assessmentState. The fetch sits in the inner AssessmentLoader class so it can reach
 * the view model's state and disposables. onCleared clears those disposables, so no answer is
 * delivered after the view model is cleared.
 */
package app.core.main.feature.contest

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.data.Resource
import brasaren.contest.ContestService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/** Loads the assessment of a "Meet Ruskin Bond" contest level. */
class BondContestViewModel : ViewModel() {
    private val disposables = CompositeDisposable()
    private val state = MutableLiveData<Resource<ContestModels>>()
    val assessmentState: LiveData<Resource<ContestModels>> get() = state
    var authToken: String = ""

    val assessmentLoader = AssessmentLoader()

    inner class AssessmentLoader {
        fun load(levelId: String, authToken: String) {
            state.value = Resource.Loading(true)
            disposables.add(ContestService.serviceFactory.get().getAssessmentByContestId(levelId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ state.value = Resource.Success(it) }, { state.value = Resource.Failure(it) }))
        }
    }

    override fun onCleared() = disposables.clear()
}
