/*
 * Loads data for a single activity's screens: its level groups, the user's progress, a student's
 * timeline and the list of saved downloads. It reuses the internal postTo helper from
 * CurriculumViewModel.kt, so each LiveData sees Loading(true), then Loading(false) with Success or
 * Failure, on the main thread. The network loads live in two inner classes that share the outer
 * disposables. The download list comes from a DAO call wrapped in Single.fromCallable, so it also
 * runs on the io scheduler.
 */
package app.curriculum.data

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common.data.Resource
import app.content.model.ActivityItem.ActivityGroup
import app.curriculum.model.TimelineItem
import app.session.SessionUtils
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import app.downloads.DownloadContent
import app.util.ViewUtils

/** One activity's levels and the user's progress (grammar / writing), and a student's timeline. */
class CurriculumViewModel2(application: Application) : AndroidViewModel(application) {
    private val disposables = CompositeDisposable()
    private val api = CurriculumApi.getInstance()

    val contents: LiveData<Resource<List<ActivityGroup>>> = MutableLiveData()
    val progress: LiveData<Resource<CurriculumProgress>> = MutableLiveData()
    val timeline: LiveData<Resource<List<TimelineItem>>> = MutableLiveData()
    val downloadContentOutcome: LiveData<Resource<List<DownloadContent>>> = MutableLiveData()
    /**
     * Read from the session's class key on every access.
     */
    val languageId: String get() = SessionUtils.getString(getApplication(), SessionUtils.KEY_CLASS)
    /** The timeline request's class (the session's). */
    val params: String get() = languageId

    fun currentUserId(): String = SessionUtils.getUserId(getApplication()).toString()

    val repository = Repository()
    /**
     * Kept apart from repository, so timeline loading is reached through curriculum.load.
     */
    val curriculum = TimelineLoader()

    inner class Repository {
        // The result goes to contents, so observers of contents receive the level groups.
        fun load(activityId: String, userId: String, languageId: String) =
            api.getLevels(activityId, userId, languageId).postTo(contents as MutableLiveData, disposables) { it.items() }

        // Uses the same progress request and mapping as CurriculumViewModel.loadProgress.
        fun refresh(userId: String, languageId: String) =
            api.getProgress(userId, languageId).postTo(progress as MutableLiveData, disposables) { it.toCurriculumProgress() }
    }

    inner class TimelineLoader {
        fun load(studentId: String, classId: String) =
            api.getTimeline(studentId, classId).postTo(timeline as MutableLiveData, disposables) { it.items() }
    }

    /** The media saved for offline use (DownloadFragment). */
    fun loadData() = Single.fromCallable { ViewUtils.database(getApplication()).downloadDao.loadAll() }
        .postTo(downloadContentOutcome as MutableLiveData, disposables) { it }

    /**
     * Disposes pending requests, including the download query, when the view model is cleared.
     */
    override fun onCleared() = disposables.clear()
}
