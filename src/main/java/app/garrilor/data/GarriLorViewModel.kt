/*
 * Holds live-class data for the signed-in user as LiveData of Resource. Meetings load through
 * loadMeetings, which also keeps the last successful list for meetingsByStatus. The other results
 * follow their input LiveData through switchTo. Setting cancelRequest, syncRequest,
 * liveClassIdInput, scheduleRequest or garriLorId starts a request once the paired output is
 * observed.
 */
package app.garrilor.data

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.data.Resource
import app.garrilor.model.ScheduleRequest
import app.garrilor.model.report.AssignedToResponse
import app.library.data.Assessment
import app.session.SessionUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import okhttp3.ResponseBody

/** Live classes of the signed-in user and the requests made on them; each input LiveData starts its request. */
class GarriLorViewModel(
    private val context: Context,
    private val repository: LiveClassRepository,
    private val apiService: LiveClassApiService
) : ViewModel() {

    /**
     * Read from the session on every access.
     */
    private val userId: String get() = SessionUtils.getUserId(context).toString()

    private val _meetings = MutableLiveData<Resource<List<LiveClass>>>()
    val meetings: LiveData<Resource<List<LiveClass>>> = _meetings
    /**
     * Same LiveData as meetings, under a second name.
     */
    val classes: LiveData<Resource<List<LiveClass>>> = _meetings

    /** Students (group given) get their group's classes, staff the classes they teach. */
    fun loadMeetings(groupId: String, instituteId: String) {
        // A non-empty groupId picks the student list for the institute, and an empty one picks the
        // teacher list; both use the session user.
        val source = if (groupId.isNotEmpty()) repository.getLiveClassesByStudentId(instituteId, userId)
        else repository.getLiveClassesByTeacherId(userId)
        // Each call starts a new collection; an earlier one is not cancelled and may still write.
        viewModelScope.launch {
            source.asResource().collect {
                // Only a successful list replaces the cached one, so a failure keeps the previous
                // classes.
                if (it is Resource.Success) loaded = it.data
                _meetings.value = it
            }
        }
    }

    private var loaded: List<LiveClass> = emptyList()

    /**
     * Filters that cached snapshot, so it is empty until a load has succeeded.
     */
    fun meetingsByStatus(status: LiveClassStatus): Flow<LiveClass> = loaded.asFlow().filter { it.status == status }

    val cancelRequest = MutableLiveData<Pair<String, String>>()
    val cancelResult: LiveData<Resource<ResponseBody>> = cancelRequest.switchTo { (meetingId, teacherId) ->
        repository.deleteLiveClass(meetingId, teacherId)
    }

    val syncRequest = MutableLiveData<Pair<String, String>>()
    /**
     * The pair's userId shadows the property, so the caller's value is sent rather than the
     * session user.
     */
    val syncResult: LiveData<Resource<ResponseBody>> = syncRequest.switchTo { (instituteId, userId) ->
        flow { emit(apiService.syncLiveClasses(instituteId, userId)) }
    }

    val liveClassIdInput = MutableLiveData<String>()
    val report: LiveData<Resource<AssignedToResponse>> = liveClassIdInput.switchTo { repository.liveClassReport(it) }

    val scheduleRequest = MutableLiveData<ScheduleRequest>()
    val viewState: LiveData<Resource<ResponseBody>> = scheduleRequest.switchTo { repository.updateScheduledLiveClass(it) }

    val garriLorId = MutableLiveData<String>()
    val liveClassContents: LiveData<Resource<List<LiveClassContent>>> = garriLorId.switchTo { repository.getContentByGarriLorId(it) }
    val assessments: LiveData<Resource<List<Assessment>>> = garriLorId.switchTo { repository.getAssessmentByGarriLorId(it) }

    /**
     * Emits Loading(true), then Success for each value, or Failure on error; no Loading(false)
     * ever follows.
     */
    private fun <T> Flow<T>.asResource(): Flow<Resource<T>> = flow<Resource<T>> {
        collect { emit(Resource.Success(it)) }
    }.onStart { emit(Resource.Loading(true)) }.catch { emit(Resource.Failure(it)) }

    /**
     * switchMap swaps in a new LiveData for each input. For example, setting liveClassIdInput to
     * "42" and then "43" shows only the second report, while the first request keeps running in
     * viewModelScope.
     */
    private fun <I, T> LiveData<I>.switchTo(request: (I) -> Flow<T>): LiveData<Resource<T>> =
        Transformations.switchMap(this) { input ->
            MutableLiveData<Resource<T>>().also { out ->
                viewModelScope.launch { request(input).asResource().collect { out.value = it } }
            }
        }
}
