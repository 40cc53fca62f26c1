/*
 * A single IntroService sends assignment and assessment requests with Retrofit enqueue callbacks
 * and reports each outcome on a PublishSubject, which callers get from the observe methods. The
 * generic relay turns a response with a body into Success, and anything else into Failure. Because
 * PublishSubjects do not replay, a caller must subscribe before starting a request or it misses
 * the result. Subjects are shared: assign and assignStudents both report on observeAssignContent,
 * and assignMockTest and submitRequest(IntroRequest) both report on observeAssignMocktest.
 */
package app.mocktest.intro

import app.assignment.StudentAssignmentService
import app.common.data.Resource
import com.google.gson.JsonArray
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The students array is sent as-is to assignStudents; by default it is empty.
 */
class IntroRequest(val students: JsonArray = JsonArray())

class IntroService {
    private val assignMocktest = PublishSubject.create<Resource<ResponseBody>>()
    private val assignClasstest = PublishSubject.create<Resource<ResponseBody>>()
    private val assignContent = PublishSubject.create<Resource<ResponseBody>>()
    private val assignAssignment = PublishSubject.create<Resource<ResponseBody>>()
    private val createAssessment = PublishSubject.create<Resource<ResponseBody>>()

    fun observeAssignMocktest(): Subject<Resource<ResponseBody>> = assignMocktest
    fun observeAssignClasstest(): Subject<Resource<ResponseBody>> = assignClasstest
    fun observeAssignContent(): Subject<Resource<ResponseBody>> = assignContent
    fun observeAssignAssignment(): Subject<Resource<ResponseBody>> = assignAssignment
    fun observeCreateAssessment(): Subject<Resource<ResponseBody>> = createAssessment

    private val contentAssessment = PublishSubject.create<Resource<app.library.data.LibraryContent.ContentModelBuilder.Holder>>()
    fun observeContentAssessment(): Subject<Resource<app.library.data.LibraryContent.ContentModelBuilder.Holder>> = contentAssessment
    /**
     * The library client is built on first use and then reused.
     */
    private val library by lazy { app.library.data.LibraryAssignApi.create() }

    /** Library give-to calls (content to groups/students, assessment to students) report on observeAssignContent. */
    fun assign(request: app.client.core.request.AssignIntRequest) = library.assignContent(request).enqueue(relay(assignContent))
    fun assignStudents(request: app.client.core.request.AssignLongRequest) = library.assignAssessment(request).enqueue(relay(assignContent))
    fun submit(request: app.library.data.LibraryContent.ContentModelBuilder) = library.contentAssessment(request).enqueue(relay(contentAssessment))

    /**
     * Retrofit on Android delivers enqueue callbacks on the main thread, so the subjects emit
     * there.
     */
    private fun <T> relay(subject: Subject<Resource<T>>) = object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            val body = response.body()
            // A null body, which Retrofit returns for an unsuccessful status and for 204 or 205,
            // becomes Failure wrapping an HttpException built from the response.
            subject.onNext(if (body != null) Resource.Success(body) else Resource.Failure(retrofit2.HttpException(response)))
        }

        // Network errors and errors while handling the response arrive here and become Failure.
        override fun onFailure(call: Call<T>, t: Throwable) = subject.onNext(Resource.Failure(t))
    }

    /** Gives a made mock test to groups or students; reports on observeAssignMocktest. */
    fun assignMockTest(request: AssignRequest) {
        // relay posts no Loading values, so observers of this subject get only Success or Failure
        // from this call.
        app.language.main.mocktest.MockTestTeacherApi.getInstance().assign(request).enqueue(relay(assignMocktest))
    }

    /** Gives a class test to groups or students; reports on observeAssignClasstest. */
    fun submitRequest(request: AssignRequest) =
        app.core.main.feature.classtest.ClassTestApi.getInstance().assignClassTest(request).enqueue(relay(assignClasstest))

    /**
     * Kotlin picks this overload for an IntroRequest; an AssignRequest goes to the class-test
     * submitRequest above.
     */
    fun submitRequest(request: IntroRequest) {
        // Loading(true) comes before the request starts, and Loading(false) comes before the
        // outcome on both paths, so observers see start, stop and then the result.
        assignMocktest.onNext(Resource.Loading(true))
        StudentAssignmentService.create().assignStudents(request.students).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                assignMocktest.onNext(Resource.Loading(false))
                val body = response.body()
                assignMocktest.onNext(if (body != null) Resource.Success(body) else Resource.Failure(retrofit2.HttpException(response)))
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                assignMocktest.onNext(Resource.Loading(false))
                assignMocktest.onNext(Resource.Failure(t))
            }
        })
    }
}

/**
 * The one IntroService is built on the first getInstance call and then shared, so every screen
 * observes the same subjects.
 */
object IntroServiceProvider {
    private val service by lazy { IntroService() }
    fun getInstance(): IntroService = service
}
