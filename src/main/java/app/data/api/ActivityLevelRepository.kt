package app.data.api

import androidx.lifecycle.LiveData
import app.common.data.Resource
import app.data.api.model.LevelResponse
import app.session.SessionUtils
import android.content.Context
import io.reactivex.disposables.CompositeDisposable

/** Requests of the module and listening screens; each posts its result to the LiveData it is given. */
class ActivityLevelRepository(private val context: Context, private val disposables: CompositeDisposable) {

    private val service = CommunicationService.get()

    fun fetchLevelResponse(levelId: String, dashboardId: String, target: LiveData<Resource<LevelResponse>>) =
        service.getModuleProgress(SessionUtils.getUserId(context).toString(), levelId, dashboardId).postTo(target, disposables)
}
