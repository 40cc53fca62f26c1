/*
 * Retrofit interface for the teacher's mock-test endpoints. @Path parameters fill the URL
 * segments, and @Body parameters are serialized as the request body. Most calls return RxJava
 * Singles. assign instead returns a Retrofit Call with the raw body, so it must be enqueued or
 * executed explicitly. The companion extends ServiceFactory with a base URL and this interface's
 * class, and MockTestViewModel gets the service from it through getInstance().
 */
package app.language.main.mocktest

import app.core.network.ServiceFactory
import app.language.main.common.board.Board
import app.mocktest.intro.AssignRequest
import app.mocktest.intro.MockTestApi.ListResponse
import app.student.common.StudentListResponse
import com.app.language.mocktest.history.model.feedback.FeedbackRequest
import com.app.language.mocktest.history.model.feedback.FeedbackResponse
import com.app.language.ui.data.model.Question
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** The teacher's side of mock tests: make one, give it, see who wrote it, give feedback. */
interface MockTestTeacherApi {
    @GET("LoginDBServices/boards")
    fun getBoards(): Single<ListResponse<Board>>

    @GET("PortalServices/lab-activities/getStudentListByInstitutionID/{id}")
    fun getStudents(@Path("id") institutionId: String): Single<StudentListResponse>

    /**
     * The ids are bound by their path keys, so the user, board and class ids must each go to the
     * parameter of that name.
     */
    @GET("MockTest/activities/{userId}/{boardId}/{classId}")
    fun getActivities(@Path("userId") userId: String, @Path("boardId") boardId: String,
                      @Path("classId") classId: String): Single<ActivitiesResponse>

    @POST("MockTest/create/{userId}")
    fun create(@Path("userId") userId: String, @Body request: CreateMockRequest): Single<Envelope<CreateMockResponse>>

    @POST("MockTest/assign")
    fun assign(@Body request: AssignRequest): retrofit2.Call<ResponseBody>

    @GET("MockTest/history/{teacherId}")
    fun getHistory(@Path("teacherId") teacherId: String): Single<ListResponse<Paper>>

    @GET("MockTest/students/{downloadId}")
    fun getSubmissions(@Path("downloadId") downloadId: String): Single<ListResponse<Submission>>

    @POST("MockTest/feedback/{studentId}/{downloadId}")
    fun submitFeedback(@Body request: FeedbackRequest, @Path("studentId") studentId: String,
                       @Path("downloadId") downloadId: String): Single<FeedbackResponse>

    /**
     * Generic wrapper whose payload is nullable, so callers unwrap it themselves.
     */
    class Envelope<T>(val responseList: T?)

    /** A mock test the teacher made. */
    class Paper(val downloadId: String = "", val fileName: String = "", val contentPath: String = "",
                val board: String = "", val className: String = "", val students: Int = 0)

    /** One student's written paper: answers within [questions]; [type] "others" when it has a passage. */
    class Submission(val studentId: String = "", val studentName: String = "", val type: String = "",
                     val passage: String? = null, val passageDesc: String? = null, val isPassage: String? = null,
                     val filePath: String? = null, val feedback: String? = null, val questions: List<Question> = emptyList())

    companion object : ServiceFactory<MockTestTeacherApi>("http://assessment.example/", MockTestTeacherApi::class.java)
}
