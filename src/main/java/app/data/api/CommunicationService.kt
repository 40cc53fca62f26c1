/*
 * Retrofit declarations for the communication-activity backend: level lists, level and module
 * progress, module activities, the level assessment and its submission, assessment types and
 * benchmark questions. Every call returns an RxJava Single. Most results arrive wrapped in
 * ListResponse, whose responseList may be null, and the callers in this code replace a null with
 * an empty list.
 */
package app.data.api

import app.core.network.ServiceFactory
import app.data.api.model.LevelResponse
import app.main.model.ActivityItem
import app.model.LevelModel
import app.main.data.benchmark.model.Question
import app.main.language.core.data.AssessmentData
import app.quiz.model.AssessmentResult
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.GET
import retrofit2.http.Path

/** Levels, modules and progress of the communication activities, the placement test's questions (stand-in paths). */
interface CommunicationService {

    /**
     * Provides get(), through which the view models and the repository obtain the service.
     */
    companion object : ServiceFactory<CommunicationService>("http://cce.example/flaskapp/", CommunicationService::class.java)

    @GET("mycommunication/CCEController/getLevels/{activityId}")
    fun getLevels(@Path("activityId") activityId: String): Single<ListResponse<List<LevelModel>>>

    /**
     * Returns the same LevelResponse shape as getModuleProgress, without a level or dashboard id.
     */
    @GET("mycommunication/CCEController/getLevelProgress/{userId}/{activityId}")
    fun getLevelProgress(@Path("userId") userId: String, @Path("activityId") activityId: String): Single<LevelResponse>

    @GET("mycommunication/CCEController/getModuleActivities")
    fun getModuleActivities(): Single<ListResponse<List<ActivityItem>>>

    @GET("mycommunication/CCEController/getModuleProgress/{userId}/{levelId}/{dashboardId}")
    fun getModuleProgress(@Path("userId") userId: String, @Path("levelId") levelId: String, @Path("dashboardId") dashboardId: String): Single<LevelResponse>

    /**
     * Here the wrapper holds a single AssessmentData, not a list.
     */
    @GET("mycommunication/CCEController/getLevelAssessment/{level}")
    fun getLevelAssessment(@Path("level") level: String): Single<ListResponse<AssessmentData>>

    /**
     * Posts the result as the request body and returns the raw response without parsing it.
     */
    @POST("mycommunication/CCEController/submitLevelAssessment")
    fun submitLevelAssessment(@Body result: AssessmentResult): Single<ResponseBody>

    @GET("mycommunication/CCEController/getAssessmentTypes/{contentId}")
    fun getAssessmentTypes(@Path("contentId") contentId: String): Single<ListResponse<List<app.garrilor.assessment.AssessmentType>>>

    @GET("mycommunication/CCEController/getBenchmarkQuestions/{dashboardId}")
    fun getBenchmarkQuestions(@Path("dashboardId") dashboardId: String): Single<ListResponse<List<Question>>>

    /**
     * responseList defaults to null when the server omits it, which is why callers map null to an
     * empty list.
     */
    class ListResponse<T>(val responseList: T? = null)
}
