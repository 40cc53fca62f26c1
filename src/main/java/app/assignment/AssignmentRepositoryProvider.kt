/*
 * Keeps one assignment repository and routes each network call's result into a stream the screens
 * observe. A call method wraps its Single with into, which emits Loading(true) at once and later,
 * on the main thread, Loading(false) followed by Success or Failure into the subject for that
 * call; the subscription joins the caller's CompositeDisposable. assign makes the same validation
 * call but reports to a callback instead of a subject.
 */
package app.assignment

import app.assignment2.Item
import app.assignment2.Result
import app.assignment2.Submission
import app.auth.response.AuthResponse
import app.common.data.Resource
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import okhttp3.ResponseBody

object AssignmentRepositoryProvider {
    /**
     * Without this name, the property getter and getInstance() would both compile to getInstance()
     * on the JVM and clash.
     */
    @get:JvmName("currentInstance")
    var instance: AssignmentRepository? = null

    /**
     * Creates the repository on the first call and returns the stored one after that; assigning
     * instance replaces what later calls get.
     */
    fun getInstance(): AssignmentRepository = instance ?: AssignmentRepositoryImpl().also { instance = it }
}

class AssignmentRepositoryImpl : AssignmentRepository {
    /**
     * Behavior subjects replay their latest value to a new subscriber, while publish subjects
     * deliver only events sent after it subscribes, so a screen that subscribes late misses those
     * results.
     */
    private val assignments = BehaviorSubject.create<Resource<List<AssignmentItem>>>()
    private val marks = PublishSubject.create<Resource<Timeline>>()
    private val assignedStudents = BehaviorSubject.create<Resource<List<app.school.data.Student>>>()
    private val createAssignment = PublishSubject.create<Resource<ResponseBody>>()
    private val submission = PublishSubject.create<Resource<Boolean>>()
    private val validation = PublishSubject.create<Resource<AuthResponse>>()
    private val content = BehaviorSubject.create<Resource<Response>>()
    private val editAssignments = PublishSubject.create<Resource<AssignmentResponse2>>()
    private val contentPath = BehaviorSubject.create<Resource<Timeline>>()
    private val assignedTo = BehaviorSubject.create<Resource<List<Item>>>()
    private val completed = BehaviorSubject.create<Resource<List<Any>>>()
    private val incomplete = BehaviorSubject.create<Resource<List<Any>>>()

    /**
     * The services are created on first use.
     */
    private val service by lazy { AssignmentService.create() }
    private val studentService by lazy { StudentAssignmentService.create() }

    /**
     * The subjects are returned as they are, not as Observables, so a caller can also push values
     * into them.
     */
    override fun observeAssignments(): Subject<Resource<List<AssignmentItem>>> = assignments
    override fun observeMarksInsertion(): Subject<Resource<Timeline>> = marks
    override fun observeAssignedStudents(): Subject<Resource<List<app.school.data.Student>>> = assignedStudents
    override fun observeCreateAssignment(): Subject<Resource<ResponseBody>> = createAssignment
    override fun observeAssignmentSubmission(): Subject<Resource<Boolean>> = submission
    override fun observeAssignmentValidation(): Subject<Resource<AuthResponse>> = validation
    override fun observeContent(): Subject<Resource<Response>> = content
    override fun observeEditAssignments(): Subject<Resource<AssignmentResponse2>> = editAssignments
    override fun observeContentPath(): Subject<Resource<Timeline>> = contentPath
    override fun observeAssignedTo(): Subject<Resource<List<Item>>> = assignedTo
    override fun observeCompletedAssignments(): Subject<Resource<List<Any>>> = completed
    override fun observeIncompleteAssignments(): Subject<Resource<List<Any>>> = incomplete

    /**
     * Loading(true) is sent on the calling thread before the request starts, and the other events
     * arrive on the main thread. Disposing the caller's CompositeDisposable drops the request and
     * any events not yet delivered.
     */
    private fun <T, R> Single<T>.into(subject: Subject<Resource<R>>, disposables: CompositeDisposable, map: (T) -> R) {
        subject.onNext(Resource.Loading(true))
        subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                subject.onNext(Resource.Loading(false))
                subject.onNext(Resource.Success(map(it)))
            }, {
                subject.onNext(Resource.Loading(false))
                subject.onNext(Resource.Failure(it))
            }).addTo(disposables)
    }

    override fun updateAssignment(assignmentId: String, body: AssignmentContent, compositeDisposable: CompositeDisposable) =
        service.updateAssignment(assignmentId, body).into(editAssignments, compositeDisposable) { it }

    /**
     * The delete result goes into the createAssignment subject, the one observeCreateAssignment
     * exposes.
     */
    override fun deleteUploadAssignmentFile(mappingId: String, compositeDisposable: CompositeDisposable) =
        service.deleteUploadAssignmentFile(mappingId).into(createAssignment, compositeDisposable) { it }

    override fun validateAssignment(body: AssignmentIds, compositeDisposable: CompositeDisposable) =
        service.validateAssignment(body).into(validation, compositeDisposable) { it }

    /**
     * Any successful reply becomes Success(true); the reply itself is not kept.
     */
    override fun updateActivity(body: Submission, compositeDisposable: CompositeDisposable) =
        studentService.updateActivity(body).into(submission, compositeDisposable) { true }

    override fun insertMarks(body: List<Result>, compositeDisposable: CompositeDisposable) =
        studentService.insertMarks(body).into(marks, compositeDisposable) { it }

    /** Asks which of the chosen students already have the assignment; [callback] gets the answer. */
    override fun assign(body: AssignmentIds, callback: (Resource<AuthResponse>) -> Unit) {
        // The callback gets the same order as into: Loading(true), then Loading(false) and Success
        // or Failure on the main thread.
        callback(Resource.Loading(true))
        service.validateAssignment(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback(Resource.Loading(false)); callback(Resource.Success(it)) },
                { callback(Resource.Loading(false)); callback(Resource.Failure(it)) })
    }
}
