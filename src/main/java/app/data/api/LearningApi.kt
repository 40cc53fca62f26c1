/*
 * Describes the learning service's HTTP endpoints for Retrofit, with a companion that hands the
 * base URL and interface class to ApiServiceProvider and exposes the built service. Read endpoints
 * return Singles that run on subscription, while uploads and posts return Calls that send nothing
 * until executed or enqueued. CceApi is a separate interface on its own base URL for posting
 * student activity details.
 */
package app.data.api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import app.common.network.ApiServiceProvider
import app.main.model.activity.ActivityDetails
import app.main.model.activity.ActivityStatus
import app.main.model.content.ContentDetails
import app.main.model.dashboard.DashboardDetails
import app.main.model.level.SessionList
import okhttp3.MultipartBody
import okhttp3.ResponseBody

interface LearningApi {

    /**
     * service calls get() on every read rather than caching the result here.
     */
    companion object LearningApiHolder : ApiServiceProvider<LearningApi>("http://services.example:8080/", LearningApi::class.java) { val service get() = get() }

    @GET("LearningServices/getContentDetailsByActivityAndLevel/{activityId}/{level}")
    fun getContentDetails(
            @Path("activityId") activityId: String,
            @Path("level") level: String): io.reactivex.Single<ContentDetails>

    @GET("LearningServices/GetSessionListByActivityId/{userId}/{activityId}")
    fun getSessionList(
            @Path("userId") userId: String,
            @Path("activityId") activityId: String): io.reactivex.Single<SessionList>

    @GET("LearningServices/getactivityDetailsByDashboardActivityIdAndLevel/{level}/{dashboardId}")
    fun getActivityDetailsByLevel(
            @Path("level") level: String,
            @Path("dashboardId") dashboardId: String): io.reactivex.Single<ActivityDetails>

    @GET("StudentDashBoardServices/getActivityDetailsByDashboardId/{userId}/{dashboardId}")
    fun getDashboardActivityDetails(
            @Path("userId") userId: String,
            @Path("dashboardId") dashboardId: String): io.reactivex.Single<DashboardDetails>

    /**
     * Sends the audio as one multipart part, with the user id in the query string rather than the
     * body.
     */
    @Multipart
    @POST("UploadImagesAndVideos/audioUploader")
    fun uploadAudio(
            @Query("institutionUserId") institutionUserId: String,
            @Part audio: MultipartBody.Part): retrofit2.Call<ResponseBody>

    @POST("LearningServices/PostActivityDetails")
    fun postActivityDetails(@Body status: ActivityStatus): retrofit2.Call<ResponseBody>


    interface CceApi {

        companion object FlaskApiHolder : ApiServiceProvider<CceApi>("http://cce.example/flaskapp/", CceApi::class.java) { val flaskApi get() = get() }

        @POST("mycommunication/CCEController/postStudentActivityDetails")
        fun postStudentActivityDetailsRx(@Body status: ActivityStatus): io.reactivex.Single<ResponseBody>

        // Same endpoint as the Rx variant, returned as a Call for callers that execute or enqueue
        // it themselves.
        @POST("mycommunication/CCEController/postStudentActivityDetails")
        fun postStudentActivityDetailsCall(@Body status: ActivityStatus): retrofit2.Call<ResponseBody>
    }
}
