/*
 * Retrofit suspend calls for live-class assessments: types, questions, student lists, answers,
 * marks and feedback. Path values bind by name, so studentId may come before assessmentId in a
 * signature even though the path puts assessmentId first.
 */
package app.garrilor.assessment

import app.library.data.Assessment
import com.brasaren.language.ui.data.remote.marks.request.MarksUpdateBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** Live-class assessment end points (stand-in paths under LiveClassServices/assessment). */
interface AssessmentApi {
    @GET("LiveClassServices/assessment/types")
    suspend fun getAssessmentTypes(): List<AssessmentType>

    /**
     * Returns the saved request wrapped in a QuestionResponse.
     */
    @POST("LiveClassServices/assessment/question")
    suspend fun createQuestion(@Body request: AssessmentRequest): QuestionResponse

    @GET("LiveClassServices/assessment/{assessmentId}/questions")
    suspend fun getQuestionByAssessmentId(@Path("assessmentId") assessmentId: String): List<Assessment.Question>

    @GET("LiveClassServices/assessment/{assessmentId}/students")
    suspend fun getStudentListByAssessmentId(@Path("assessmentId") assessmentId: String): List<Assessment.AssessmentResult>

    /**
     * GET and POST share this path: this GET reads a student's answers together with the
     * questions, and the POST in submitAssessmentAnswers stores them.
     */
    @GET("LiveClassServices/assessment/{assessmentId}/answers/{studentId}")
    suspend fun getStudentAnswerByAssessmentId(
        @Path("studentId") studentId: String,
        @Path("assessmentId") assessmentId: String
    ): Pair<List<Assessment.Question>, Assessment.AnswerSheet>

    /**
     * Marks go to the marks path with a MarksUpdateBody, while submitAssessmentFeedback posts
     * remarks to the feedback path.
     */
    @POST("LiveClassServices/assessment/{assessmentId}/marks/{studentId}")
    suspend fun submitQuestionFeedback(
        @Path("studentId") studentId: String,
        @Path("assessmentId") assessmentId: String,
        @Body body: MarksUpdateBody
    ): ResponseBody

    @POST("LiveClassServices/assessment/{assessmentId}/feedback/{studentId}")
    suspend fun submitAssessmentFeedback(
        @Path("studentId") studentId: String,
        @Path("assessmentId") assessmentId: String,
        @Body feedback: Assessment.AssessmentFeedback
    ): ResponseBody

    /**
     * Like the other posts, this returns a raw ResponseBody, so success means only that Retrofit
     * threw no HTTP error.
     */
    @POST("LiveClassServices/assessment/{assessmentId}/answers/{studentId}")
    suspend fun submitAssessmentAnswers(
        @Path("studentId") studentId: String,
        @Path("assessmentId") assessmentId: String,
        @Body request: Assessment.AnswerSubmission
    ): ResponseBody

    /**
     * Posts the whole assessment object rather than per-student data.
     */
    @POST("LiveClassServices/assessment/answerFile")
    suspend fun submitAssessment(@Body assessment: Assessment): ResponseBody
}
