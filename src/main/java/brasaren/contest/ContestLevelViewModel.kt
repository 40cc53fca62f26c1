/*
 * Fetches a student's contest levels and a report body through RxJava, doing the work on the io
 * scheduler and publishing on the main thread. loadLevels posts Loading(true), then Loading(false)
 * on either outcome, then Success or Failure. loadReport only posts a body and logs failures. Both
 * requests share one CompositeDisposable, which onCleared empties.
 */
package brasaren.contest

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.data.Resource
import app.core.language.ui.contest.model.ContestLevel
import app.util.currentDate
import app.contest.gallery.viewmodel.RuskinBondService
import okhttp3.ResponseBody
import timber.log.Timber
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/** The "Meet Ruskin Bond" contest levels of a student, as of today. */
class ContestLevelViewModel : ViewModel() {
    private val disposables = CompositeDisposable()
    private val levelState = MutableLiveData<Resource<List<ContestLevel>>>()
    val levels: LiveData<Resource<List<ContestLevel>>> get() = levelState

    fun loadLevels(userId: String) {
        levelState.value = Resource.Loading(true)
        disposables.add(ContestService.serviceFactory.get().getBondContestDetails(userId, currentDate("yyyy-MM-dd"))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnEvent { _, _ -> levelState.value = Resource.Loading(false) }
            .subscribe({ levelState.value = Resource.Success(it.responseList ?: emptyList()) },
                { levelState.value = Resource.Failure(it) }))
    }

    /** The Young Ruskin Bond report page; flag "v" when viewed, "y" when downloaded. */
    val submitState: LiveData<ResponseBody> = MutableLiveData()

    /**
     * No loading state is posted here, and on failure submitState keeps its previous value.
     */
    fun loadReport(userId: String, flag: String) {
        disposables.add(RuskinBondService.factory.get().loadReport(userId, flag)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (submitState as MutableLiveData).value = it }, { Timber.e(it) }))
    }

    override fun onCleared() = disposables.clear()
}
