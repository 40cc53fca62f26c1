/*
 * Declares the class-test endpoints as Retrofit calls, built through the companion's
 * ServiceFactory. List endpoints return the shared ListResponse wrapper, and callers unwrap its
 * responseList. Most calls are RxJava Singles, but assignClassTest returns a plain Call that the
 * caller must execute or enqueue itself. ClassTest is the Gson model of one list entry, with every
 * field except id nullable.
 */
package app.core.main.feature.classtest

import app.exam.model.AnswerSheet
import app.exam.model.ExamSubmission
import app.exam.model.sheet.ResultInfo
import app.core.network.ServiceFactory
import app.mocktest.intro.AssignRequest
import app.mocktest.intro.MockTestApi.ListResponse
import client.android.app.feature.classtest.model.upload.UploadStatus
import com.google.gson.annotations.SerializedName
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** Class tests: a teacher's and a student's lists, create and give one, the students' sheets and marks (stand-in paths). */
interface ClassTestApi {
    /**
     * The teacher and student lists decode into the same ClassTest model, so both screens can
     * share one display.
     */
    @GET("ClassTest/teacher/{teacherId}")
    fun getTeacherTests(@Path("teacherId") teacherId: String): Single<ListResponse<ClassTest>>

    @GET("ClassTest/student/{studentId}")
    fun getStudentTests(@Path("studentId") studentId: String): Single<ListResponse<ClassTest>>

    @POST("ClassTest/create")
    fun createClassTest(@Body classTest: ExamSubmission): Single<ResponseBody>

    @POST("ClassTest/assign")
    fun assignClassTest(@Body request: AssignRequest): Call<ResponseBody>

    @GET("ClassTest/results/{testId}")
    fun getResults(@Path("testId") testId: String): Single<ListResponse<ResultInfo>>

    /**
     * A POST with both ids in the path and no body. The answer is the UploadStatus of that user's
     * sheet for that test.
     */
    @POST("ClassTest/checkSubmission/{userId}/{testId}")
    fun checkSubmission(@Path("userId") userId: String, @Path("testId") testId: String): Single<UploadStatus>

    @POST("ClassTest/answerSheet")
    fun insertAnswerSheet(@Body sheet: AnswerSheet): Single<ResponseBody>

    /** One class test as the lists show it. */
    class ClassTest(
        @SerializedName("id") val id: String,
        @SerializedName("title") val title: String?,
        @SerializedName("submission_date") val submissionDate: String?,
        @SerializedName("content_filepath") val contentFilePath: String?,
        @SerializedName("exam_startTime") val examStartTime: String?,
        @SerializedName("exam_endTime") val examEndTime: String?
    )

    companion object : ServiceFactory<ClassTestApi>("http://assessment.example/", ClassTestApi::class.java)
}
