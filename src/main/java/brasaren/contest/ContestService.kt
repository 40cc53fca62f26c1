/*
 * Declares the contest backend's HTTP endpoints for Retrofit: contest submissions, leaderboards,
 * assessment answers and tracking, contest history, reward profiles, redemptions and delivery
 * addresses. Each relative path is resolved against the base URL given to ContestServiceFactory,
 * and every {name} segment is filled from the matching @Path argument. Methods that return Call do
 * nothing until they are executed or enqueued, while those that return Single run when subscribed.
 * The companion exposes the factory to Java callers as a static field.
 */
package brasaren.contest

import app.language.core.network.ServiceFactory
import app.language.main.common.assessment.model.AssessmentListResponse
import app.core.main.feature.contest.ContestModels
import app.core.main.feature.contest.ContestModels.Result
import app.core.main.feature.contest.ContestModels.Result.BondContestResponse
import app.language.main.ui.contest.ContestSummary.ContestHistory.UserContestHistoryResponse
import app.core.main.feature.contest.ContestModels.ContestLevel.BondContestDetailsResponse
import app.language.main.ui.contest.ContestSummary.LeaderBoard.LeaderBoardResponse
import app.language.main.ui.contest.ContestSummary.StudentAnswer
import app.language.main.ui.contest.assessment.tracking.AssessmentAnswer
import app.language.main.ui.contest.assessment.tracking.StudentAnswerTracking
import app.language.main.ui.contest.details.model.ContestDetailsResponse
import app.language.main.ui.contest.profile.model.UserRewardProfileResponse
import app.language.main.ui.contest.data.remote.model.ReviewsResponse
import app.language.main.ui.contest.reward.data.DeliveryAddress
import app.language.main.ui.contest.reward.data.RedeemHistoryResponse
import app.language.main.ui.contest.reward.data.RewardTransaction
import app.language.main.ui.contest.reward.data.address.DeliveryAddressResponse
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import java.util.ArrayList

interface ContestService {

    /**
     * Returns an unstarted Call; each Call instance can be executed or enqueued only once, so a
     * retry needs clone().
     */
    @POST("QuillonContestService/InsertBondContest")
    fun insertBondContest(
            @Body data: Result
    ): Call<BondContestResponse>

    /**
     * Path arguments fill the URL by name, e.g. userId "12" and role "student" request
     * getLeaderBoard/12/student; Retrofit URL-encodes each value, so a slash inside one stays
     * within its segment.
     */
    @GET("QuillonContestService/getLeaderBoard/{userId}/{userRole}")
    fun getLeaderBoard(
            @Path("userId") userId: String,
            @Path("userRole") userRole: String
    ): Single<LeaderBoardResponse>

    /**
     * This endpoint is shared with both insertStudentAnswerBatch overloads, which differ only in
     * the body element type and in whether a Call or a Single comes back.
     */
    @POST("AssessmentModule/lab-activities/InsertStudentAnswer")
    fun insertStudentAnswer(@Body answers: List<StudentAnswer>): Call<ResponseBody>

    @POST("QuillonContestService/InsertStudentContestAssessmentTracking")
    fun insertStudentContestAssessmentTracking(
            @Body answers: StudentAnswerTracking
    ): Single<ResponseBody>

    @GET("AssessmentModule/lab-activities/GetContestResultHistoryBy/{contestid}/{id}")
    fun getContestResultHistoryBy(
            @Path("contestid") contestId: String,
            @Path("id") studentId: String
    ): Single<ReviewsResponse>

    /**
     * Kotlin picks this overload when the argument's static type is ArrayList and the List
     * overload for any other List, so the declared type decides between Single and Call.
     */
    @POST("AssessmentModule/lab-activities/InsertStudentAnswer")
    fun insertStudentAnswerBatch(@Body answers: ArrayList<AssessmentAnswer>): Single<ResponseBody>

    @POST("AssessmentModule/lab-activities/InsertStudentAnswer")
    fun insertStudentAnswerBatch(@Body answers: List<AssessmentAnswer>): Call<ResponseBody>


    /**
     * Same GET path as getContestAssessment; the two differ only in the type the response body is
     * parsed into.
     */
    @GET("AssessmentModule/lab-activities/GetassessmentByContestId/{id}")
    fun getAssessmentByContestId(@Path("id") contestId: String)
            : Single<ContestModels>

    @POST("QuillonContestService/InsertUsersDeliveryAddress")
    fun insertUsersDeliveryAddress(@Body address: DeliveryAddress): Single<ResponseBody>

    @GET("QuillonContestService/getUsersDeliveryAddress/{institutionUserId}")
    fun getUsersDeliveryAddress(@Path("institutionUserId") institutionUserId: String)
            : Single<DeliveryAddressResponse>

    @GET("QuillonContestService/getUserRewardProfile/{institutionUserId}/{InstitutionUserRole}")
    fun getUserRewardProfile(
            @Path("institutionUserId") institutionUserId: String,
            @Path("InstitutionUserRole") userRole: String
    )
            : Single<UserRewardProfileResponse>

    /**
     * The start date sits between the user id and the role in the path, so passing the arguments
     * out of order builds a different URL.
     */
    @GET("ProductAndOfferServices/GetAllContestDetailsByUserIdAndUserRole/{institutionUserId}/{start_Date}/{InstitutionUserRole}")
    fun getAllContestDetailsByUserIdAndUserRole(@Path("institutionUserId") id: String,
                                                @Path("start_Date") date: String,
                                                @Path("InstitutionUserRole") userRole: String)
            : Single<ContestDetailsResponse>


    @GET("AssessmentModule/lab-activities/GetassessmentByContestId/{id}")
    fun getContestAssessment(@Path("id") contestId: String)
            : Single<AssessmentListResponse>

    @GET("QuillonContestService/getUserSContestHistory/{userId}/{userRole}")
    fun getUserContestHistory(@Path("userId") userId: String,
                              @Path("userRole") userRole: String
    )
            : Single<UserContestHistoryResponse>

    @POST("QuillonContestService/UpdateRewardProfileAndTransaction")
    fun updateRewardProfileAndTransaction(@Body reward: RewardTransaction): Single<ResponseBody>

    /**
     * The date string goes into the path verbatim, so its format is whatever the caller supplies.
     */
    @GET("QuillonContestService/getBondContestDetails/{userId}/{date}")
    fun getBondContestDetails(@Path("userId") userId: String,
                              @Path("date") date: String
    )
            : Single<BondContestDetailsResponse>

    @GET("QuillonContestService/getAllRedeemBy/{institutionUserId}/{InstitutionUserRole}")
    fun getAllRedeemBy(@Path("institutionUserId") id: String,
                              @Path("InstitutionUserRole") userRole: String)
            : Single<RedeemHistoryResponse>

    /**
     * Sends the same DeliveryAddress body as insertUsersDeliveryAddress, but with PUT instead of
     * POST.
     */
    @PUT("QuillonContestService/UpdateAddress")
    fun updateAddress(@Body address: DeliveryAddress): Single<ResponseBody>

    object ContestServiceFactory : ServiceFactory<ContestService>(
            "http://quillonservices.example:8080/",
            ContestService::class.java
    )

    companion object {
        @JvmField
        val serviceFactory = ContestServiceFactory
    }
}
