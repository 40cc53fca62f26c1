/*
 * Gives the group-student screen and its listeners access to three repositories and exposes their
 * results as LiveData. Stream-backed values are lazy properties, so each repository observe call
 * happens only on first read, and its conversion is tied to disposables. Load methods turn the
 * loading flag on, run the request through applySchedulers with scheduler, publish into a
 * MutableLiveData and add the subscription to disposables. Listeners such as
 * EditStudentNameClickListener use the public repositories, scheduler and disposables in the same
 * way.
 */
package app.groupstudent.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.base.BaseViewModel
import app.core.rx.DisposableContainer
import app.core.rx.DisposableContainerImpl
import io.reactivex.rxkotlin.addTo
import app.util.applySchedulers
import app.util.toLiveData
import app.library.data.StudentGroupApi
import app.model.student.details.StudentDetailsResponse
import app.profile.editor.ProfileData
import app.profile.editor.AwsProfileService
import timber.log.Timber
import okhttp3.ResponseBody

class StudentViewModel : BaseViewModel() {

    val repository: DataRepository = DataRepositoryImpl.getInstance()
    private val getGroupStudentsOutcome by lazy { repository.observeGroups().toLiveData(disposables) }
    private val getAvailableStudentsOutcome by lazy { repository.observeLookup().toLiveData(disposables) }
    private val addStudentsToGroupOutcome by lazy { repository.observeLogin().toLiveData(disposables) }
    private val deleteStudentToGroupOutcome by lazy { repository.observeInstitute().toLiveData(disposables) }
    private val allStudentsOutcome by lazy {
        repository.observeStudents().toLiveData(disposables)
    }
    private val allChildsOutcome by lazy { repository.observeChild().toLiveData(disposables) }
    private val allDeactivateUserOutcome by lazy { repository.observeChildren().toLiveData(disposables) }
    private val allTeacherOutcome by lazy { repository.observeInstitution().toLiveData(disposables) }


    fun syncInstitution(institutionId: String) {
        repository.syncInstitution(institutionId, disposables)
    }

    /**
     * Passed to applySchedulers by every request in this class and by listeners that subscribe on
     * the view model's behalf.
     */
    val scheduler: DisposableContainer = DisposableContainerImpl()

    private val profileData = MutableLiveData<ProfileData>()

    val profileRepository = AwsProfileService.getInstance()
    val groupRepository = StudentGroupApi.getInstance()

    private val _syncOutcome = MutableLiveData<ResponseBody>()

    private val _groupStudentsResult = MutableLiveData<StudentDetailsResponse>()
    private val _availableStudentsResult = MutableLiveData<StudentDetailsResponse>()
    private val _updateOutcome = MutableLiveData<ResponseBody>()

    /**
     * Loading is cleared on both success and failure; a failure is logged and publishes null, so
     * groupStudents observers must handle a null value.
     */
    fun loadGroupStudents(groupID: String) {
        setLoading(true)
        groupRepository.getStudentDetailsByGroupId(groupID).applySchedulers(scheduler).subscribe({
            setLoading(false)
            _groupStudentsResult.value = it

        }, {
            Timber.e(it)
            setLoading(false)
            _groupStudentsResult.value = null
        }).addTo(disposables)
    }

    val groupStudents: LiveData<StudentDetailsResponse> get() = _groupStudentsResult
    /**
     * Same object as availableStudents, but typed as MutableLiveData so holders can also set it.
     */
    val detailResult get() = _availableStudentsResult
    val availableStudents: LiveData<StudentDetailsResponse> get() = _availableStudentsResult

    /**
     * Only turns loading on here; the two consumers receive this view model to handle the outcome.
     */
    fun loadAvailableStudents(groupId: String, institutionId: String) {
        setLoading(true)
        groupRepository.getRestOfStudentDetails(groupId, institutionId).applySchedulers(scheduler)
            .subscribe(DetailSuccessConsumer(this), DetailErrorConsumer(this)).addTo(disposables)
    }

    val commandStatus by lazy { repository.observeLogout().toLiveData(disposables) }
    /**
     * Public mutable holders paired with read-only getters: profileUpdate reads profileResult, and
     * saveResponse reads loginResult.
     */
    val profileResult = MutableLiveData<ProfileData>()
    val profileUpdate: LiveData<ProfileData> get() = profileResult
    val loginResult = MutableLiveData<ResponseBody>()
    val saveResponse: LiveData<ResponseBody> get() = loginResult
    val errorMessage = MutableLiveData<Int>()

    /**
     * Like deleteStudentToGroupOutcome, this calls observeInstitute, with each lazy property
     * making its own call.
     */
    val teacherList by lazy { repository.observeInstitute().toLiveData(disposables) }
    fun getResultSource() = disposables

    val studentResponse by lazy { repository.observeChild().toLiveData(disposables) }
    fun getStudentList(institutionId: String) = repository.fetchInstitution(institutionId, disposables)
    fun getDeleteService() = groupRepository
    fun setProcessing(isProcessing: Boolean) = setLoading(isProcessing)
    val listResult = MutableLiveData<ResponseBody>()
    val delete: LiveData<ResponseBody> get() = listResult

    val studentListLiveData by lazy { repository.observeInstitution().toLiveData(disposables) }

    val childList by lazy { repository.observeChildren().toLiveData(disposables) }
    fun getChildList(userId: String) = repository.fetchChild(userId, disposables)

    val studentsLiveData = MutableLiveData<app.common.data.Resource<app.data.remote.student.StudentListResponse>>()
    /**
     * Wraps the outcome in Resource.Success or Resource.Failure and, unlike the other loads,
     * leaves the loading flag untouched.
     */
    fun fetchStudents(profileId: String) {
        app.school.client.feature.student.admission.AdmissionApi.get().students(profileId).applySchedulers(scheduler)
            .subscribe({ studentsLiveData.value = app.common.data.Resource.Success(it) },
                { studentsLiveData.value = app.common.data.Resource.Failure(it) }).addTo(disposables)
    }
}
