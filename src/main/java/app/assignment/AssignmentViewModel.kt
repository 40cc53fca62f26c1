/*
 * Backs the assignment, content-assignment and mock-test screens with LiveData, which receives
 * results in three ways. Lazy properties turn repository, local-data-source and intro-service
 * streams into LiveData on first read. Direct AssignmentService calls are subscribed here and
 * written into MutableLiveData fields. Fetch methods forward to AssignmentLocalDataSource. Every
 * subscription is added to compositeDisposable from BaseViewModel, so it ends with the view model.
 * Many members near the end are aliases that return the same LiveData object under the names that
 * different screens use.
 */
package app.assignment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.assignment.group.AssignmentDetailsResponse
import app.assignment.model.AssignmentResponse
import app.data.response.ResponseData
import app.institute.AssignmentLocalDataSource
import app.mocktest.intro.IntroRequest
import app.mocktest.intro.IntroServiceProvider
import app.school.data.Detail
import app.student.InstituteStudent
import app.common.data.Resource
import core.rx.DisposableContainerImpl
import core.rx.DisposableContainer
import io.reactivex.rxkotlin.addTo
import app.util.applySchedulers
import app.util.toLiveData
import core.ui.BaseViewModel
import okhttp3.ResponseBody
import app.assignment2.AssignmentRequest
import app.auth.response.AuthResponse
import app.data.submission.AssignmentStatus as SubmissionStatus
import io.reactivex.Single

class AssignmentViewModel : BaseViewModel() {

    /**
     * Captured once at construction, so clearing the provider's instance in onCleared does not
     * change the repository this view model holds.
     */
    val repository = AssignmentRepositoryProvider.getInstance()
    private val localDataSource=AssignmentLocalDataSource()

    @JvmField val remoteService = IntroServiceProvider.getInstance()

    /**
     * Each lazy outcome subscribes to its source only when first read, and every later read
     * returns that same LiveData.
     */
    val teacherAssignmentOutcome by lazy {
        repository.observeAssignments()
            .toLiveData(compositeDisposable)
    }

    val incompleteAssignmentOutcome by lazy {
        repository.observeIncompleteAssignments()
            .toLiveData(compositeDisposable)
    }

    val completedAssignmentOutcome by lazy {
        repository.observeCompletedAssignments()
            .toLiveData(compositeDisposable)
    }

    val assignmentSubmissionOutcome: LiveData<Resource<Boolean>> by lazy {
        repository.observeAssignmentSubmission()
            .toLiveData(compositeDisposable)
    }

    val marksRemarksSubmissionOutcome by lazy {
        repository.observeMarksInsertion()
            .toLiveData(compositeDisposable)
    }

    val getContentPathResponseByStudentIdAssignmentId by lazy {
        repository.observeContentPath()
            .toLiveData(compositeDisposable)
    }

    val instituteGroupsOutcome: LiveData<Resource<Map<String, Detail>>> by lazy {
        localDataSource.instituteGroups
            .toLiveData(compositeDisposable)
    }

    val instituteStudentOutcome: LiveData<Resource<Map<String, InstituteStudent>>> by lazy {
        localDataSource.instituteStudents
            .toLiveData(compositeDisposable)
    }

    /**
     * This is a getter rather than a stored value, so it is resolved at call time and can refer to
     * responseDataOutcome, which is declared further down. assignmentDetails fills it.
     */
    val assignedToOutcome: LiveData<ResponseData> get() = responseDataOutcome

    val contentOutcome by lazy {
        repository.observeContent()
            .toLiveData(compositeDisposable)
    }

    val assignAssignmentOutcome by lazy {
        repository.observeCreateAssignment()
            .toLiveData(compositeDisposable)
    }

    val assignMocktestOutcome by lazy {
        remoteService.observeAssignMocktest()
            .toLiveData(compositeDisposable)
    }

    val assignClasstestOutcome by lazy {
        remoteService.observeAssignClasstest()
            .toLiveData(compositeDisposable)
    }

    val assignContentOutcome by lazy {
        remoteService.observeAssignContent()
            .toLiveData(compositeDisposable)
    }

    val assignAssigmentOutcome by lazy {
        remoteService.observeAssignAssignment()
            .toLiveData(compositeDisposable)
    }

    val createAssessmentOutcome by lazy {
        remoteService.observeCreateAssessment()
            .toLiveData(compositeDisposable)
    }

    val validateAssignmentOutcome by lazy {
        repository
            .observeAssignmentValidation()
            .toLiveData(compositeDisposable)
    }

    val allStudentsFromGroupOutcome by lazy {
        repository
            .observeAssignedStudents()
            .toLiveData(compositeDisposable)
    }

    val classListOutcome by lazy {
        localDataSource
            .classList
            .toLiveData(compositeDisposable)
    }

    val allStudentsOutcome by lazy {
        localDataSource
            .allStudents
            .toLiveData(compositeDisposable)
    }

    val editAssignmentsOutcome by lazy {
        repository
            .observeEditAssignments()
            .toLiveData(compositeDisposable)
    }

    /**
     * Passed to every applySchedulers call in this class.
     */
    private val schedulerProvider: DisposableContainer = DisposableContainerImpl()

    /**
     * Written by loadAssignmentDetails: the reply on success and null on any failure.
     */
    val teacherAssignmentOutcomeData = MutableLiveData<AssignmentDetailsResponse>()
    /**
     * Shared by getAssignmentAll, getAssigmentByGroupId and getStudentAssignment, so whichever of
     * their requests completes last sets the value.
     */
    val incompleteAssignmentOutcomeData = MutableLiveData<AssignmentResponse>()
    private val completedAssignmentData = MutableLiveData<ResponseBody>()
    private val marksRemarksOutcome = MutableLiveData<ResponseBody>()
    private val assignAssignmentData = MutableLiveData<ResponseBody>()
    private val assignMocktestData = MutableLiveData<ResponseBody>()
    private val assignClasstestData = MutableLiveData<ResponseBody>()
    private val assignContentData = MutableLiveData<ResponseBody>()
    private val responseDataOutcome = MutableLiveData<ResponseData>()

    private val awsassignmentService = AssignmentService.create()

    /**
     * Sets the loading flag before the request and clears it on both outcomes. Observers must
     * treat a null value as failure, because errors are only logged.
     */
    fun loadAssignmentDetails(status:String,studentId:String){
        setLoading(true)
        awsassignmentService
            .getAssignmentDtlsByStatus(status,studentId)
            .applySchedulers(schedulerProvider)
            .subscribe(
                {

                    setLoading(false)
                    teacherAssignmentOutcomeData.value = (it)
                },
                { timber.log.Timber.e(it)
                    setLoading(false)
                    teacherAssignmentOutcomeData.value = (null) }
            ).addTo(compositeDisposable)
    }

    fun getAssignmentAll(teacherId: String) = loadAssignments(awsassignmentService.getAssignmentDtlsByTeacherId(teacherId))

    fun getAssigmentByGroupId(groupId: String) = loadAssignments(awsassignmentService.getAssignmentDtlsByGroupId(groupId))

    fun getStudentAssignment(studentId: String) = loadAssignments(awsassignmentService.getAssignmentDtlsByStudentId(studentId))

    /**
     * Common path for the three listing requests. As in loadAssignmentDetails, an error is logged
     * and turned into a null value.
     */
    private fun loadAssignments(request: io.reactivex.Single<AssignmentResponse>) {
        setLoading(true)
        request.applySchedulers(schedulerProvider)
            .subscribe({
                setLoading(false)
                incompleteAssignmentOutcomeData.value = it
            }, {
                timber.log.Timber.e(it)
                setLoading(false)
                incompleteAssignmentOutcomeData.value = null
            }).addTo(compositeDisposable)
    }

    /**
     * Nothing is returned; the local data source runs the work under this view model's
     * disposables.
     */
    fun fetchInstituteStudents(institutionId: String) {
        localDataSource.fetchStudents(institutionId, compositeDisposable)
    }

    fun getInstituteGroupsOutcome2() = instituteGroupsOutcome

    fun getInstituteStudentOutcome2() = instituteStudentOutcome

    fun loadInstituteAssignments(institutionId:String){
        localDataSource.setAssignmentData(institutionId, compositeDisposable)
    }

    fun fetchInstituteGroups(institutionId:String){
        localDataSource.fetchGroups(institutionId, compositeDisposable)
    }

    override fun onCleared() {
        super.onCleared()
        // Release the shared repository instance
        AssignmentRepositoryProvider.instance = null
    }

    fun submitRequest(request: IntroRequest){
        remoteService.submitRequest(request)
    }

    val submitOutcomeData = MutableLiveData<ResponseBody>()

    // The assignment detail screen: its groups/students pickers, title, status, give and delete.
    private val submitStateData = MutableLiveData<Resource<Boolean>>()
    val contentDetails = MutableLiveData<Resource<AssignmentContent>>()
    val sendResult = MutableLiveData<Resource<AuthResponse>>()
    val updateResult = MutableLiveData<Resource<AssignmentResponse2>>()
    val countResponse = MutableLiveData<Any>()
    val listResponse = MutableLiveData<Any>()
    /**
     * Writes each Resource straight into sendResult through setValue, so whoever invokes this
     * callback must do so on the main thread, as LiveData requires.
     */
    val callback: (Resource<AuthResponse>) -> Unit = { sendResult.value = it }

    fun submitState(): LiveData<Resource<Boolean>> = submitStateData
    /**
     * attachments and contents return the group and student outcomes, and loadAttachments and
     * loadContents trigger the matching fetches with the user id.
     */
    fun attachments() = instituteGroupsOutcome
    fun contents() = instituteStudentOutcome
    fun loadAttachments(userId: String) = fetchInstituteGroups(userId)
    fun loadContents(userId: String) = fetchInstituteStudents(userId)

    /**
     * Publishes a Single into a Resource LiveData: it posts Loading(true) at once, then
     * Loading(false) followed by Success(map(value)) or Failure(error). Observers therefore see
     * three values per request; for updateAssignmentStatus these are Loading(true), Loading(false)
     * and Success(true).
     */
    private fun <T, R> Single<T>.post(target: MutableLiveData<Resource<R>>, map: (T) -> R) {
        target.value = Resource.Loading(true)
        applySchedulers(schedulerProvider).subscribe({
            target.value = Resource.Loading(false)
            target.value = Resource.Success(map(it))
        }, {
            target.value = Resource.Loading(false)
            target.value = Resource.Failure(it)
        }).addTo(compositeDisposable)
    }

    /**
     * Only the title from the request is copied into a fresh AssignmentContent, and all other
     * fields keep their defaults. The reply reaches updateResult unchanged.
     */
    fun submit(assignmentId: String, body: AssignmentRequest) =
        awsassignmentService.updateAssignment(assignmentId, AssignmentContent().apply { assignmentTitle = body.title })
            .post(updateResult) { it }

    /**
     * Any successful reply body is discarded and reported as Success(true).
     */
    fun updateAssignmentStatus(status: SubmissionStatus) =
        awsassignmentService.updateAssignmentStatus(status).post(submitStateData) { true }

    /** Adds an uploaded file (its address in [file].path) to the assignment. */
    fun updateFile(assignmentId: Int, file: AssignmentDetail) = MutableLiveData<Resource<ResponseBody>>().also { result ->
        awsassignmentService.updateAssignmentFile("0", AssignmentFile().apply {
            // Each call returns a new LiveData of its own, so the caller must observe the returned
            // object. Only this assignment id, file type and file path are set on the body.
            this.assignmentId = assignmentId
            fileType = file.type
            filePath = file.path
        }).post(result) { it }
    }

    /**
     * countResponse receives the reply body on success and the Throwable itself on failure, so
     * observers must check the value's type.
     */
    fun deleteFile(mappingId: String) {
        awsassignmentService.deleteUploadAssignmentFile(mappingId).applySchedulers(schedulerProvider)
            .subscribe({ countResponse.value = it }, { timber.log.Timber.e(it); countResponse.value = it })
            .addTo(compositeDisposable)
    }

    /**
     * The result goes to responseDataOutcome and is read through assignedToOutcome; a failure is
     * logged and stored as null.
     */
    fun assignmentDetails(assignmentId: String) {
        awsassignmentService.getAssignmentDtlsByAssignmentId(assignmentId).applySchedulers(schedulerProvider)
            .subscribe({ responseDataOutcome.value = it }, { timber.log.Timber.e(it); responseDataOutcome.value = null })
            .addTo(compositeDisposable)
    }

    // The library's assessment / content detail screens: pickers, give-to and the content's assessment.
    fun fetchGroupList(institutionId: String) = fetchInstituteGroups(institutionId)
    /**
     * These group and student getters all return the instituteGroupsOutcome and
     * instituteStudentOutcome objects, so every screen observes one shared LiveData for each kind.
     */
    fun fetchStudentList(institutionId: String) = fetchInstituteStudents(institutionId)
    fun getSubmitStatus() = submitState()
    fun getGroupList() = instituteGroupsOutcome
    fun getStudentList() = instituteStudentOutcome
    val instituteGroups get() = instituteGroupsOutcome
    val instituteStudents get() = instituteStudentOutcome
    /**
     * assignedOutcome and getSubmitStatus both expose submitStateData, which in this class only
     * updateAssignmentStatus writes.
     */
    val assignedOutcome get() = submitState()
    /**
     * Reads the same intro-service stream as assignContentOutcome but wraps it in a separate
     * LiveData object; contentAssigned returns this one.
     */
    val assignResult by lazy { remoteService.observeAssignContent().toLiveData(compositeDisposable) }
    val contentAssigned get() = assignResult
    val assessmentOutcome by lazy { remoteService.observeContentAssessment().toLiveData(compositeDisposable) }
    /**
     * Returns whatever the intro service's assign returns; this view model adds nothing to it.
     */
    fun assign(request: app.client.core.request.AssignIntRequest) = remoteService.assign(request)
    // mock-test intro: the teacher's groups and students, and giving the test to them
    fun fetchGroups(teacherId: String) = fetchInstituteGroups(teacherId)
    /**
     * The teacher id is passed where the other fetch methods pass an institution id.
     */
    fun fetchStudents(teacherId: String) = fetchInstituteStudents(teacherId)
    val groups get() = instituteGroupsOutcome
    val students get() = instituteStudentOutcome
    val response get() = assignMocktestOutcome
    fun assignMockTest(request: app.mocktest.intro.AssignRequest) = remoteService.assignMockTest(request)
}
