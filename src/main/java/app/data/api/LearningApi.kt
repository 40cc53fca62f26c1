package app.data.api

import retrofit2.http.Body as a
import retrofit2.http.GET as e
import retrofit2.http.Multipart as j_2
import retrofit2.http.POST as m
import retrofit2.http.Part as o_2
import retrofit2.http.Path as q_2
import retrofit2.http.Query as r_2
import app.common.network.ApiServiceProvider
import app.main.model.activity.ActivityDetails
import app.main.model.activity.ActivityStatus
import app.main.model.content.ContentDetails
import app.main.model.dashboard.DashboardDetails
import app.main.model.level.SessionList
import okhttp3.MultipartBody
import okhttp3.ResponseBody

interface LearningApi {

    companion object LearningApiHolder : ApiServiceProvider<LearningApi>("http://services.example:8080/", LearningApi::class.java) { val service get() = get() }

    @e("LearningServices/getContentDetailsByActivityAndLevel/{activityId}/{level}")
    fun getContentDetails(
            @q_2("activityId") activityId: String,
            @q_2("level") level: String): io.reactivex.Single<ContentDetails>

    @e("LearningServices/GetSessionListByActivityId/{userId}/{activityId}")
    fun getSessionList(
            @q_2("userId") userId: String,
            @q_2("activityId") activityId: String): io.reactivex.Single<SessionList>

    @e("LearningServices/getactivityDetailsByDashboardActivityIdAndLevel/{level}/{dashboardId}")
    fun getActivityDetailsByLevel(
            @q_2("level") level: String,
            @q_2("dashboardId") dashboardId: String): io.reactivex.Single<ActivityDetails>

    @e("StudentDashBoardServices/getActivityDetailsByDashboardId/{userId}/{dashboardId}")
    fun getDashboardActivityDetails(
            @q_2("userId") userId: String,
            @q_2("dashboardId") dashboardId: String): io.reactivex.Single<DashboardDetails>

    @j_2
    @m("UploadImagesAndVideos/audioUploader")
    fun uploadAudio(
            @r_2("institutionUserId") institutionUserId: String,
            @o_2 audio: MultipartBody.Part): retrofit2.Call<ResponseBody>

    @m("LearningServices/PostActivityDetails")
    fun postActivityDetails(@a status: ActivityStatus): retrofit2.Call<ResponseBody>


    interface CceApi {

        companion object FlaskApiHolder : ApiServiceProvider<CceApi>("http://cce.example/flaskapp/", CceApi::class.java) { val flaskApi get() = get() }

        @m("mycommunication/CCEController/postStudentActivityDetails")
        fun postStudentActivityDetailsRx(@a status: ActivityStatus): io.reactivex.Single<ResponseBody>

        @m("mycommunication/CCEController/postStudentActivityDetails")
        fun postStudentActivityDetailsCall(@a status: ActivityStatus): retrofit2.Call<ResponseBody>
    }
}
