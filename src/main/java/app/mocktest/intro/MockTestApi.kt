/*
 * Retrofit interface for student mock tests: the tests given to a student, a test's questions,
 * answer submission and the teacher's feedback, each keyed by path segments. List calls answer
 * with ListResponse, whose responseList may be null; the callers in this package turn a null list
 * into an empty one. Submission returns the raw body. The companion ServiceFactory builds the
 * service against the assessment server.
 */
package app.mocktest.intro

import app.core.network.ServiceFactory
import com.app.language.mocktest.submit.SubmitRequest
import com.app.language.ui.data.model.Question
import com.google.gson.JsonObject
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** Mock tests given to students: the list, the questions, the answers. */
interface MockTestApi {
    @GET("MockTest/assigned/{studentId}")
    fun getAssignedTests(@Path("studentId") studentId: String): Single<ListResponse<AssignedMockTest>>

    @GET("MockTest/questions/{downloadId}")
    fun getQuestions(@Path("downloadId") downloadId: String): Single<ListResponse<Question>>

    /**
     * Both ids go into the path and the answers travel as the JSON body.
     */
    @POST("MockTest/submit/{userId}/{downloadId}")
    fun submitAnswers(@Body request: SubmitRequest, @Path("userId") userId: String,
                      @Path("downloadId") downloadId: String): Single<ResponseBody>

    @GET("MockTest/feedback/{downloadId}")
    fun getFeedback(@Path("downloadId") downloadId: String): Single<ListResponse<Feedback>>

    /**
     * attributes is kept as a raw JsonObject; callers read only responseList.
     */
    class ListResponse<T>(val attributes: JsonObject?, val responseList: List<T>?)

    /** A mock test paper a teacher gave the student. */
    class AssignedMockTest(val downloadId: String, val contentPath: String, val teacherName: String, val fileName: String)

    /** A file the teacher gave back on a mock test. */
    class Feedback(val contentType: String, val contentPath: String, val remarks: String?)

    /**
     * Gives callers MockTestApi.getInstance(), which every fragment and view model here uses.
     */
    companion object : ServiceFactory<MockTestApi>("http://assessment.example/", MockTestApi::class.java)
}
