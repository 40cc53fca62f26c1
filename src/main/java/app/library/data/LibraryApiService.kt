/*
 * Declares the Retrofit interfaces for library requests. LibraryApiService uses suspend functions
 * that return parsed bodies directly. LibraryAssignApi returns Call objects, which the caller runs
 * itself. Braced path segments are filled from the @Path arguments, and POST bodies are serialized
 * from the request classes. LibraryAssignApi's companion is a ServiceFactory bound to a fixed base
 * URL and this interface.
 */
package app.library.data

import app.library.data.api.model.AssignedToResponse
import com.brasaren.language.ui.data.remote.marks.request.MarksUpdateBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** My Library end points: contents and assessments of a teacher or student, who they were given to, answers and marks. */
interface LibraryApiService {
    /**
     * A suspend method with a body return type throws HttpException on a non-2xx reply;
     * StudentLibraryViewModel's catch turns such failures into error states.
     */
    @GET("my_Library/myLibrary/getContentByTeacherId/{id}")
    suspend fun getContentByTeacherId(@Path("id") teacherId: String): List<LibraryContent>

    @GET("my_Library/myLibrary/getContentByStudentId/{id}")
    suspend fun getContentByStudentId(@Path("id") studentId: String): List<LibraryContent>

    /**
     * Reached through LibraryRepository.getstudentlistbyContentId, whose name differs in case.
     */
    @GET("my_Library/myLibrary/getStudentListByContentId/{id}")
    suspend fun getStudentListByContentId(@Path("id") contentId: String): AssignedToResponse

    @GET("my_Library/myLibrary/getAssessmentsByTeacherId/{id}")
    suspend fun getAssessmentsByTeacherId(@Path("id") teacherId: String): List<Assessment>

    @GET("my_Library/myLibrary/getAssessmentsByStudentId/{id}")
    suspend fun getAssessmentsByStudentId(@Path("id") studentId: String): List<Assessment>

    /**
     * LibraryAssignApi declares the same path with a Holder reply; each interface parses the body
     * as its own type.
     */
    @POST("my_Library/myLibrary/createAssessment")
    suspend fun createAssessment(@Body request: LibraryContent.ContentModelBuilder): LibraryContent.ContentModelBuilder.Result

    @GET("my_Library/myLibrary/getStudentListByAssessmentId/{id}")
    suspend fun getStudentListByAssessmentId(@Path("id") assessmentId: String): AssignedToResponse

    /**
     * Both ids fill path segments, student first, matching the argument order.
     */
    @GET("my_Library/myLibrary/getStudentAnswers/{studentId}/{assessmentId}")
    suspend fun getStudentAnswersByAssessmentId(@Path("studentId") studentId: String, @Path("assessmentId") assessmentId: String): StudentAnswersResponse

    /**
     * ResponseBody is the raw unparsed reply, and whoever receives it must read or close it.
     */
    @POST("my_Library/myLibrary/submitMarks/{studentId}/{assessmentId}")
    suspend fun submitMarksOnAssessment(@Path("studentId") studentId: String, @Path("assessmentId") assessmentId: String, @Body request: MarksUpdateBody): ResponseBody

    @POST("my_Library/myLibrary/submitFeedback/{studentId}/{assessmentId}")
    suspend fun submitFeedbackOnAssessment(@Path("studentId") studentId: String, @Path("assessmentId") assessmentId: String, @Body request: FeedbackRequest): ResponseBody
}

/** A student's answers to an assessment's questions. */
class StudentAnswersResponse(val responseList: List<Assessment.Question> = emptyList())

/**
 * Has the same fields as Assessment.AssessmentFeedback but is a separate type, so the two are not
 * interchangeable.
 */
class FeedbackRequest(val marks: Int, val remarks: String?)

/** Give-to calls of the library detail screens (IntroService). */
interface LibraryAssignApi {
    /**
     * A Call does nothing until the caller executes or enqueues it.
     */
    @POST("my_Library/myLibrary/assignContent")
    fun assignContent(@Body request: app.client.core.request.AssignIntRequest): retrofit2.Call<ResponseBody>

    @POST("my_Library/myLibrary/assignAssessment")
    fun assignAssessment(@Body request: app.client.core.request.AssignLongRequest): retrofit2.Call<ResponseBody>

    @POST("my_Library/myLibrary/createAssessment")
    fun contentAssessment(@Body request: LibraryContent.ContentModelBuilder): retrofit2.Call<LibraryContent.ContentModelBuilder.Holder>

    /**
     * The companion extends ServiceFactory, so LibraryAssignApi itself serves as the factory for
     * its service.
     */
    companion object : app.core.network.ServiceFactory<LibraryAssignApi>("http://backend.example/flaskapp/", LibraryAssignApi::class.java)
}
