/*
 * Loads the activity list for a user and class through CurriculumApi. It publishes that list, a
 * loading flag and any error as LiveData for ActivitySelectionFragment.
 * ActivitySelectionRepository holds the service, the DisposableContainer passed to
 * ViewUtils.withSchedulers, and the CompositeDisposable that onCleared empties.
 */
package app.gartavio.assessment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.content.model.ActivityItem
import app.content.model.ActivityItem.ActivityContent
import app.curriculum.data.CurriculumApi
import app.curriculum.data.items
import app.util.ViewUtils
import core.rx.DisposableContainer
import core.rx.DisposableContainerImpl
import io.reactivex.disposables.CompositeDisposable

/** The picker's server calls, and the contents already loaded per activity id. */
class ActivitySelectionRepository {
    val curriculumService: CurriculumApi = CurriculumApi.getInstance()
    val schedulerProvider: DisposableContainer = DisposableContainerImpl()
    val disposables = CompositeDisposable()
    val contentCache = HashMap<String, Map<String, ActivityContent>>()
}

class ActivitySelectionViewModel : ViewModel() {
    val repository = ActivitySelectionRepository()
    val loading = MutableLiveData<Boolean>()
    val activities = MutableLiveData<List<ActivityItem>>()
    val contents = MutableLiveData<List<ActivityContent>>()
    val error = MutableLiveData<Throwable>()

    fun setLoading(isLoading: Boolean) {
        // This uses setValue, so call it on the main thread only.
        loading.value = isLoading
    }

    fun loadActivities(userId: String, classId: String) {
        setLoading(true)
        ViewUtils.withSchedulers(repository.curriculumService.getActivities(userId, classId).map { it.items() }.toObservable(), repository.schedulerProvider)
            .subscribe({ setLoading(false); activities.value = it }, { setLoading(false); error.value = it })
            .let { ViewUtils.addTo(it, repository.disposables) }
    }

    override fun onCleared() {
        // Disposes every subscription held in repository.disposables when the ViewModel is
        // destroyed.
        repository.disposables.clear()
    }
}
