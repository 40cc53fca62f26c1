/*
 * Exposes library lists as LiveData of Resource, each driven by an input LiveData. switchTo maps
 * every new input to a fresh output LiveData, launches the repository flow in viewModelScope, and
 * pushes loading, success or error into that output. Setting the user pair feeds both contents and
 * assessments, and each id field feeds one list. Requests start only while the output has an
 * active observer, because switchMap watches its source only then.
 */
package app.library.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.data.Resource
import app.library.data.api.model.AssignedToResponse
import com.brasaren.language.ui.mylibrary.data.LibraryAPI
import com.brasaren.language.ui.user.User.UserRole
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

/** My Library lists; setting an input LiveData (user, content id, assessment id) starts its request. */
class StudentLibraryViewModel(private val repository: LibraryRepository) : ViewModel() {

    private val user = MutableLiveData<Pair<String, UserRole>>()

    /**
     * Setting a new pair starts new content and assessment requests for every observed output.
     */
    fun setUserIdAndRole(userId: String, role: UserRole) {
        user.value = userId to role
    }

    /**
     * JvmName gives the getter the Java name contentList, so it does not clash with the
     * getContents() function below.
     */
    @get:JvmName("contentList")
    val contents: LiveData<Resource<List<LibraryContent>>> = user.switchTo { (id, role) ->
        if (role == UserRole.STUDENT) repository.getContentByStudentId(id) else repository.getContentByTeacherId(id)
    }

    /**
     * Returns the same LiveData as contents, with no new request.
     */
    fun getContents(): LiveData<Resource<List<LibraryContent>>> = contents

    val assessments: LiveData<Resource<List<Assessment>>> = user.switchTo { (id, role) ->
        if (role == UserRole.STUDENT) repository.getAssessmentsByStudentId(id) else repository.getAssessmentsByTeacherId(id)
    }

    val contentId = MutableLiveData<String>()
    /**
     * Each new content id replaces the previous output with a fresh request.
     */
    val assignedTo: LiveData<Resource<AssignedToResponse>> = contentId.switchTo { repository.getstudentlistbyContentId(it) }

    val assignmentIdTrigger = MutableLiveData<String>()
    val assignedToResult: LiveData<Resource<AssignedToResponse>> =
        assignmentIdTrigger.switchTo { repository.getStudentListByAssessmentId(it) }

    val assessmentId = MutableLiveData<String>()
    val report: LiveData<Resource<AssignedToResponse>> = assessmentId.switchTo { repository.getStudentListByAssessmentId(it) }

    /**
     * Each call makes a new input holding Unit, so the request starts once the returned LiveData
     * is observed, and again on every call.
     */
    fun submitFeedback(studentId: String, assessmentId: String, request: FeedbackRequest): LiveData<Resource<okhttp3.ResponseBody>> =
        MutableLiveData(Unit).switchTo { repository.submitFeedbackOnAssessment(studentId, assessmentId, request) }

    val contentIdInput = MutableLiveData<String>()
    val assessmentsResult: LiveData<Resource<List<Assessment>>> =
        contentIdInput.switchTo { id -> flow { emit(LibraryAPI.get().loadAssessments(id.toIntOrNull())) } }

    /**
     * switchMap swaps in a new output LiveData for every input value, and observers follow
     * whichever output is current.
     */
    private fun <I, T> LiveData<I>.switchTo(request: (I) -> Flow<T>): LiveData<Resource<T>> =
        Transformations.switchMap(this) { input ->
            MutableLiveData<Resource<T>>().also { out ->
                viewModelScope.launch {
                    // onStart emits loading before any success, and catch turns a thrown failure
                    // into emitError's value instead of ending the coroutine with an exception.
                    // viewModelScope runs on the main dispatcher, so out.value is set directly.
                    flow<Resource<T>> { request(input).collect { emit(Resource.Success(it)) } }
                        .onStart { emitLoading() }
                        .catch { emitError(it) }
                        .collect { out.value = it }
                }
            }
        }
}
