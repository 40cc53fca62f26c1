/*
 * Supplies the curriculum dashboard with three LiveData streams: the activity list as an
 * expandable inventory, the contents of one activity, and the progress. Every load goes through
 * postTo, so each stream sees Loading(true) at once, then Loading(false) and Success or Failure on
 * the main thread. The Repository inner class holds the load methods and writes into the outer
 * LiveData fields. All requests share one CompositeDisposable, which is cleared in onCleared.
 */
package app.curriculum.data

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common.data.Resource
import app.content.model.ActivityItem.ActivityContent
import app.curriculum.ui.CurriculumItem
import app.session.SessionUtils
import com.ericliu.asyncexpandablelist.CollectionView
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

/** Runs [call] off the main thread and posts Loading(true), then Loading(false) and the result, to [into]. */
internal fun <T, R> Single<T>.postTo(into: MutableLiveData<Resource<R>>, disposables: CompositeDisposable, map: (T) -> R) {
    // Set directly, so postTo must be called on the main thread, because LiveData rejects setValue
    // from other threads.
    into.value = Resource.Loading(true)
    // The mapping sits upstream of subscribeOn, so it also runs on the io scheduler, and an
    // exception it throws arrives as Failure.
    this.map { map(it) }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe({ into.value = Resource.Loading(false); into.value = Resource.Success(it) },
            { into.value = Resource.Loading(false); into.value = Resource.Failure(it) })
        .addTo(disposables)
}

/** The curriculum dashboard's activities, each activity's contents (loaded on expand) and the progress. */
class CurriculumViewModel(application: Application) : AndroidViewModel(application) {
    private val disposables = CompositeDisposable()
    private val api = CurriculumApi.getInstance()

    /**
     * Exposed read-only. Repository casts these back to MutableLiveData, which works because each
     * one is created as a MutableLiveData.
     */
    val activities: LiveData<Resource<CollectionView.Inventory<ActivityItem, ActivityContent>>> = MutableLiveData()
    val contents: LiveData<Resource<CurriculumItem>> = MutableLiveData()
    val progress: LiveData<Resource<CurriculumProgress>> = MutableLiveData()
    /**
     * Read from the session on every access and never cached.
     */
    val classId: String get() = SessionUtils.getString(getApplication(), SessionUtils.KEY_CLASS)

    fun userId(): String = SessionUtils.getUserId(getApplication()).toString()

    val repository = Repository()

    inner class Repository {
        // One InventoryGroup is added per envelope item, in the order the envelope lists them.
        fun loadActivities(userId: String, classId: String) =
            api.getActivities(userId, classId).postTo(activities as MutableLiveData, disposables) { envelope ->
                CollectionView.Inventory<ActivityItem, ActivityContent>().apply { envelope.items().forEach { groups.add(CollectionView.InventoryGroup(it)) } }
            }

        fun loadContents(userId: String, activity: ActivityItem, groupOrdinal: Int, classId: String) =
            api.getContents(userId, classId, activity.ordinal).postTo(contents as MutableLiveData, disposables) {
                // One contents LiveData serves every expanded activity, so the result carries the
                // caller's group ordinal and activity along with the items.
                CurriculumItem(groupOrdinal, activity, it.items())
            }

        fun loadProgress(userId: String, classId: String) =
            api.getProgress(userId, classId).postTo(progress as MutableLiveData, disposables) { it.toCurriculumProgress() }
    }

    /**
     * Disposes pending requests so that no result is posted after the view model is gone.
     */
    override fun onCleared() = disposables.clear()
}
