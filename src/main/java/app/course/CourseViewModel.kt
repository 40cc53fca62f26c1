/*
 * Wraps each CourseApi call in a method that starts the request, tracks loading and publishes the
 * result to its own MutableLiveData for the screen to observe. Every method follows the same path:
 * setLoading(true), then subscribe through applySchedulers(scheduler). On success it clears
 * loading and posts the body; on error it logs through Timber, clears loading and posts null.
 * Subscriptions are added to disposables, so they end with the view model's disposables. Observers
 * must read null as failure. updateOutcome and deleteOutcome are each written by one course call
 * and one content call.
 */
package app.course

import androidx.lifecycle.MutableLiveData
import api.model.content.ContentResponse
import api.model.content.ContentSummary
import api.model.course.CourseResponse
import api.model.course.CourseSummary
import api.model.courselist.CourseListResponse
import app.course.api.model.MaterialResponse
import app.institute.data.ErrorLogger
import app.library.data.LibraryContent
import app.model.payment.PaymentResult
import app.model.payment.group.GroupResult
import app.model.result.ResultEnvelope
import app.model.topic.TopicResultEnvelope
import app.util.toLiveData
import app.util.applySchedulers
import io.reactivex.rxkotlin.addTo
import core.rx.DisposableContainer
import core.rx.DisposableContainerImpl
import core.ui.base.BaseViewModel
import okhttp3.ResponseBody

class CourseViewModel: BaseViewModel() {
    /**
     * Supplies the groups and students streams behind the two lazy outcomes below. None of the
     * request methods use it.
     */
    val errorLogger = ErrorLogger()

    /**
     * This container is passed to applySchedulers on every request. It is a separate instance from
     * disposables, which holds the subscriptions themselves.
     */
    val scheduler: DisposableContainer = DisposableContainerImpl()

    /**
     * Created once per view model through the CourseApi companion factory.
     */
    val courseApi: CourseApi = CourseApi.create()

    val token: String? = null

    /**
     * Each outcome holds the latest result of one request, or null after that request fails.
     */
    val createCourseOutcome = MutableLiveData<CourseResponse>()

    val courseListOutcome = MutableLiveData<CourseListResponse>()

    val addSubjectOutcome = MutableLiveData<ResultEnvelope>()

    val addTopicOutcome = MutableLiveData<TopicResultEnvelope>()

    val assignOutcome = MutableLiveData<ResponseBody>()

    val assignListOutcome = MutableLiveData<PaymentResult>()

    val assignListDetailOutcome = MutableLiveData<GroupResult>()

    val courseContentOutcome = MutableLiveData<MaterialResponse>()

    val createContentOutcome = MutableLiveData<ContentResponse>()

    /**
     * Both deleteCourse and deleteContent write here. An observer sees only the latest delete of
     * either kind and cannot tell which call produced it.
     */
    val deleteOutcome = MutableLiveData<ResponseBody>()

    /**
     * Both updateCourse and updateContent write here, so the two results overwrite each other.
     */
    val updateOutcome = MutableLiveData<ResponseBody>()

    /**
     * The lazy block defers converting the stream until first access and ties the conversion to
     * this view model's disposables.
     */
    val instituteGroupsOutcome by lazy {
        errorLogger.groupsSource.toLiveData(disposables)
    }

    val instituteStudentOutcome by lazy {
        errorLogger.studentsSource.toLiveData(disposables)
    }

    fun createCourseRequest(courseSummary: CourseSummary) {
        // Loading is raised before the call and lowered in both callbacks, so any request that
        // completes, successfully or not, clears it.
        setLoading(true)

        // The subscription joins disposables, so clearing them cancels a pending request and
        // neither callback runs.
        courseApi.createCourse(courseSummary)
            .applySchedulers(scheduler)
            .subscribe(
                { successfuResponse ->
                    setLoading(false)
                    // Assigning value calls LiveData.setValue, which must run on the main thread.
                    // The callbacks therefore have to be delivered there.
                    createCourseOutcome.value = successfuResponse
                },
                { err ->
                    timber.log.Timber.e(err)
                    setLoading(false)
                    // Posting null on failure gives the observer an explicit error signal. The
                    // error itself is only logged.
                    createCourseOutcome.value = null
                }
            )
            .addTo(disposables)
    }

    fun updateCourse(courseId: Int, courseSummary: CourseSummary) {
        setLoading(true)

        // Because updateOutcome is shared with updateContent, this response replaces any earlier
        // content-update result.
        courseApi.updateCourse(courseId, courseSummary)
            .applySchedulers(scheduler)
            .subscribe(
                { response ->
                    setLoading(false)
                    updateOutcome.value = response
                },
                { err ->
                    timber.log.Timber.e(err)
                    setLoading(false)
                    updateOutcome.value = null
                }
            )
            .addTo(disposables)
    }

    fun deleteCourse(courseId: Int) {
       setLoading(true)

       // deleteCourse(5) sends a DELETE to courseDelete/5 and posts the raw ResponseBody without
       // reading it.
       courseApi.deleteCourse(courseId)
            .applySchedulers(scheduler)
            .subscribe(
                {response ->
                    setLoading(false)
                    deleteOutcome.value = response
                },
                { error ->
                    timber.log.Timber.e(error)
                    setLoading(false)
                    deleteOutcome.value = null
                }
            )
            .addTo(disposables)
    }

    fun loadCourseList(teacherId: Int, institutionId: Int) {
        setLoading(true)

        // Teacher comes first, then institution, matching
        // getCourseListIns/{teacherId}/{institutionId}.
        courseApi.getCourseListIns(teacherId, institutionId)
            .applySchedulers(scheduler)
            .subscribe(
                { successfulResponse ->
                    setLoading(false)
                    courseListOutcome.value = successfulResponse
                },
                { err ->
                    timber.log.Timber.e(err)
                    setLoading(false)
                    courseListOutcome.value = null
                }
            )
            .addTo(disposables)
    }

    fun addSubject(addSubjectRequest: LibraryContent.AddSubjectRequest) {
        setLoading(true)

        // This goes to the library endpoint of the same service. The envelope is posted as
        // received, and any status inside it is left for the observer to check.
        courseApi.addSubject(addSubjectRequest)
            .applySchedulers(scheduler)
            .subscribe(
                { successfulResponse ->
                    setLoading(false)
                    addSubjectOutcome.value = successfulResponse
                },
                { err ->
                    timber.log.Timber.e(err)
                    setLoading(false)
                    addSubjectOutcome.value = null
                }
            )
            .addTo(disposables)
    }

    fun addTopic(addTopicRequest: LibraryContent.AddTopicRequest) {
        setLoading(true)

        // Same pattern as addSubject, but the TopicResultEnvelope is published to addTopicOutcome.
        courseApi.addTopic(addTopicRequest)
            .applySchedulers(scheduler)
            .subscribe(
                { successfulResponse ->
                    setLoading(false)
                    addTopicOutcome.value = successfulResponse
                },
                { err ->
                    timber.log.Timber.e(err)
                    setLoading(false)
                    addTopicOutcome.value = null
                }
            )
            .addTo(disposables)
    }

    fun getAssignList(type: String, insId: Int, teacherId: Int, courseId: Int) {
        setLoading(true)

        // This is the same request as getAssignListDetail, but it parses into PaymentResult and
        // fills assignListOutcome.
        courseApi.getInstitutionCourseAssignList(type, insId, teacherId, courseId)
            .applySchedulers(scheduler)
            .subscribe(
                { response ->
                    setLoading(false)
                    assignListOutcome.value = response
                },
                { error ->
                    timber.log.Timber.e(error)
                    setLoading(false)
                    assignListOutcome.value = null
                }
            )
            .addTo(disposables)
    }

    fun getAssignListDetail(type: String, insId: Int, teacherId: Int, courseId: Int) {
        setLoading(true)

        // Same URL and arguments as getAssignList, parsed as GroupResult into
        // assignListDetailOutcome. Calling both methods issues two identical requests.
        courseApi.getInstitutionCourseAssignListDetail(type, insId, teacherId, courseId)
            .applySchedulers(scheduler)
            .subscribe(
                { response ->
                    setLoading(false)
                    assignListDetailOutcome.value = response
                },
                { error ->
                    timber.log.Timber.e(error)
                    setLoading(false)
                    assignListDetailOutcome.value = null
                }
            )
            .addTo(disposables)
    }

    fun assignCourse(assignment: CourseAssignment) {
        setLoading(true)

        // The CourseAssignment is sent as the POST body. The unparsed ResponseBody goes to
        // assignOutcome.
        courseApi.assignCourse(assignment)
            .applySchedulers(scheduler)
            .subscribe(
                { response ->
                    setLoading(false)
                    assignOutcome.value = response
                },
                { error ->
                    timber.log.Timber.e(error)
                    setLoading(false)
                    assignOutcome.value = null
                }
            )
            .addTo(disposables)
    }


    fun loadCourseContent(institutionId: Int, courseId: Int) {
        setLoading(true)

        courseApi.getCourseContentList(institutionId, courseId)
            .applySchedulers(scheduler)
            .subscribe(
                { successfulResponse ->
                    setLoading(false)
                    courseContentOutcome.value = successfulResponse
                },
                { error ->
                    setLoading(false)
                    timber.log.Timber.d(error)
                    courseContentOutcome.value = null
                }
            )
            .addTo(disposables)
    }

    fun createContent(contentSummary: ContentSummary) {
        setLoading(true)

        // This calls the ContentSummary overload of createCourse, which posts to
        // CreateCourseContent. It publishes to createContentOutcome, not createCourseOutcome.
        courseApi.createCourse(contentSummary)
            .applySchedulers(scheduler)
            .subscribe(
                { successfulResponse ->
                    setLoading(false)
                    createContentOutcome.value = successfulResponse
                },
                { err ->
                    timber.log.Timber.e(err)
                    setLoading(false)
                    createContentOutcome.value = null
                }
            )
            .addTo(disposables)
    }

    fun updateContent(contentId: Int, courseId: Int, institutionId: Int, contentSummary: ContentSummary) {
        setLoading(true)

        // Arguments pass through in the content, course, institution order the endpoint expects.
        // The result lands in the shared updateOutcome.
        courseApi.updateCourseContent(contentId, courseId, institutionId, contentSummary)
            .applySchedulers(scheduler)
            .subscribe(
                { response ->
                    setLoading(false)
                    updateOutcome.value = response
                },
                { err ->
                    timber.log.Timber.e(err)
                    setLoading(false)
                    updateOutcome.value = null
                }
            )
            .addTo(disposables)
    }

    fun deleteContent(courseId: Int, contentId: Int) {
        setLoading(true)

        // Course id comes first, then content id, the reverse of updateContent's leading
        // parameter. deleteContent(3, 7) requests deleteCourseContent/3/7.
        courseApi.deleteCourseContent(courseId, contentId)
            .applySchedulers(scheduler)
            .subscribe(
                {response ->
                    setLoading(false)
                    deleteOutcome.value = response
                },
                { error ->
                    timber.log.Timber.e(error)
                    setLoading(false)
                    deleteOutcome.value = null
                }
            )
            .addTo(disposables)
    }
}
