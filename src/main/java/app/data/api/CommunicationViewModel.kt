/*
 * Loads a communication activity's levels, then the student's progress on them, through the shared
 * postTo helper.
 */
package app.data.api

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common.data.Resource
import app.data.api.model.LevelResponse
import app.model.LevelModel
import app.session.SessionUtils
import io.reactivex.disposables.CompositeDisposable

/** Levels of a communication activity and the student's progress on their modules. */
class CommunicationViewModel(application: Application) : AndroidViewModel(application) {

    private val service = CommunicationService.get()
    private val disposables = CompositeDisposable()
    /**
     * Stored by fetchLevels and sent by fetchProgress, so fetchProgress has to follow fetchLevels.
     */
    private var activityId = ""
    /**
     * Kept private and mutable, while outcome() hands it out read-only.
     */
    private val progress = MutableLiveData<Resource<LevelResponse>>()

    val levels: LiveData<Resource<List<LevelModel>>> = MutableLiveData()

    fun outcome(): LiveData<Resource<LevelResponse>> = progress

    fun fetchLevels(activityId: String) {
        this.activityId = activityId
        // A null responseList becomes an empty list.
        service.getLevels(activityId).map { it.responseList ?: emptyList() }.postTo(levels, disposables)
    }

    fun fetchProgress() = service.getLevelProgress(SessionUtils.getUserId(getApplication()).toString(), activityId)
        .postTo(progress, disposables)

    override fun onCleared() = disposables.clear()
}
