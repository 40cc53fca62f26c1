/*
 * Runs the listening and module screens' network requests and writes each result into a LiveData.
 * fetchLevelResponse uses the shared postTo helper, which sends the Loading states to the target
 * itself. The other three requests use the private load helper: it reports progress on a separate
 * Boolean LiveData and gives the target only the final Success or Failure. All subscriptions go
 * into the disposables passed in by the owner, which is responsible for clearing them.
 */
package app.data.api

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common.data.Resource
import app.data.api.model.LevelResponse
import app.session.SessionUtils
import android.content.Context
import com.brasaren.common.model.ActivityItem.ActivityStatus
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import language.app.data.communication.VideoItem
import okhttp3.ResponseBody

/** Requests of the module and listening screens; each posts its result to the LiveData it is given. */
class ActivityLevelRepository(private val context: Context, private val disposables: CompositeDisposable) {

    private val service = CommunicationService.get()

    val contentsLiveData: LiveData<Resource<List<VideoItem>>> = MutableLiveData()
    val assessmentTypesLiveData: LiveData<Resource<List<app.garrilor.assessment.AssessmentType>>> = MutableLiveData()
    val submitStateLiveData: LiveData<Resource<ResponseBody>> = MutableLiveData()

    /**
     * The user id comes from the session, and target must have been created as a MutableLiveData
     * for postTo's cast.
     */
    fun fetchLevelResponse(levelId: String, dashboardId: String, target: LiveData<Resource<LevelResponse>>) =
        service.getModuleProgress(SessionUtils.getUserId(context).toString(), levelId, dashboardId).postTo(target, disposables)

    /**
     * A null responseList becomes an empty list, so observers get Success with no items rather
     * than a Failure.
     */
    fun getActivityContents(activityId: String, moduleId: String, status: MutableLiveData<Boolean>) =
        LearningApi.service.getContentDetails(activityId, moduleId).map { it.responseList ?: emptyList() }.load(contentsLiveData, status)

    fun getAssessmentTypes(contentId: String, status: MutableLiveData<Boolean>) =
        service.getAssessmentTypes(contentId).map { it.responseList ?: emptyList() }.load(assessmentTypesLiveData, status)

    /**
     * The raw response body is posted as the Success value without being parsed.
     */
    fun submitActivityStatus(activityStatus: ActivityStatus, status: MutableLiveData<Boolean>) =
        LearningApi.CceApi.flaskApi.postStudentActivityDetailsRx(activityStatus).load(submitStateLiveData, status)

    /** [status] is true while the request runs; only the answer (Success or Failure) goes to [target]. */
    private fun <T : Any> Single<T>.load(target: LiveData<Resource<T>>, status: MutableLiveData<Boolean>) {
        // Set synchronously on the caller's thread, which must be the main thread for setValue.
        status.value = true
        // doOnEvent runs before the subscribe callbacks, so status turns false just before the
        // result reaches target.
        disposables.add(subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .doOnEvent { _, _ -> status.value = false }
            .subscribe({ (target as MutableLiveData).value = Resource.Success(it) }, { (target as MutableLiveData).value = Resource.Failure(it) }))
    }
}
