/*
 * The private into extension turns each request into Resource values on its own LiveData. It
 * subscribes on the IO scheduler, delivers on the main thread, and keeps every subscription in one
 * CompositeDisposable that is cleared with the view model. Lists are reshaped into maps keyed by
 * name or title; when items share a key, only the last one is kept. Loading flags are published
 * only for boards, activities and creation.
 */
package app.language.main.mocktest

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.data.Resource
import app.institute.AssignmentLocalDataSource.InstituteApi
import app.language.main.common.board.Board
import app.language.main.common.student.Student
import app.school.data.Detail
import com.app.language.mocktest.history.model.feedback.FeedbackRequest
import com.app.language.mocktest.history.model.feedback.FeedbackResponse
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

/** Making a mock test (boards, activities, recipients, the new test) and the feedback on a written one. */
class MockTestViewModel : ViewModel() {
    /**
     * A getter, so getInstance() is called again on every use.
     */
    private val api get() = MockTestTeacherApi.getInstance()
    private val disposables = CompositeDisposable()

    val boards = MutableLiveData<Resource<Map<String, Board>>>()
    val activities = MutableLiveData<Resource<Map<String, ActivitiesResponse.Item>>>()
    val groups = MutableLiveData<Resource<Map<String, Detail>>>()
    val students = MutableLiveData<Resource<Map<String, Student>>>()
    val created = MutableLiveData<Resource<CreateMockResponse>>()
    val feedbackLiveData = MutableLiveData<Resource<FeedbackResponse>>()

    val startupRequest = StartupRequest()
    val feedbackRepository = FeedbackRepository()

    inner class StartupRequest {
        // E.g. boards named X and Y become a map keyed X and Y. A null list gives an empty map.
        fun execute() = api.getBoards().map { it.responseList.orEmpty().associateBy { board -> board.name } }.into(boards, true)
    }

    inner class FeedbackRepository {
        fun submit(request: FeedbackRequest, studentId: String, downloadId: String) =
            api.submitFeedback(request, studentId, downloadId).into(feedbackLiveData, false)
    }

    fun loadForInstitution(institutionId: String) {
        // Groups and students load in parallel without a loading flag, and each result goes to its
        // own LiveData.
        InstituteApi.getInstance().getAllGroups(institutionId).map { it.associateBy { group -> group.name } }.into(groups, false)
        api.getStudents(institutionId).map { response ->
            response.data.students.associate { it.studentname.orEmpty() to Student(it.studentid.toInt(), it.studentname.orEmpty()) }
        }.into(students, false)
    }

    fun load(classId: String, boardId: String, userId: String) =
        api.getActivities(userId, boardId, classId).map { it.responseList.orEmpty().associateBy { item -> item.title } }.into(activities, true)

    /**
     * responseList!! throws when the envelope is empty, and the error branch turns that into a
     * Failure on created.
     */
    fun create(userId: String, request: CreateMockRequest) = api.create(userId, request).map { it.responseList!! }.into(created, true)

    private fun <T> Single<T>.into(target: MutableLiveData<Resource<T>>, loading: Boolean) {
        // Loading(true) is set synchronously before subscribing. On either outcome, Loading(false)
        // is set before the Success or Failure, so observers see the flag drop first.
        if (loading) target.value = Resource.Loading(true)
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (loading) target.value = Resource.Loading(false)
                target.value = Resource.Success(it)
            }, {
                if (loading) target.value = Resource.Loading(false)
                target.value = Resource.Failure(it)
            }).addTo(disposables)
    }

    override fun onCleared() = disposables.clear()
}
