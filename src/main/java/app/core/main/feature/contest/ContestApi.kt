/*
 * Declares the contest service's endpoints as RxJava Singles. They cover the rewards catalogue, a
 * user's workshop requests, the spell-up word list for one user, session and game, and the
 * spell-up submission, which answers with a QuizResult. The nested Factory object, a
 * ServiceFactory, builds the service.
 */
package app.core.main.feature.contest

import app.core.main.feature.contest.redeem.RewardListResponse
import app.core.main.feature.contest.workshop.WorkshopRequests
import app.core.network.ServiceFactory
import app.main.core.feature.contest.spellup.ContestItem
import app.main.core.feature.quiz.model.ContestSubmission
import app.main.core.feature.quiz.model.result.QuizResult
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** Rewards catalogue, game (workshop) requests and the spell-up contest. */
interface ContestApi {
    @GET("QuillonContestService/getAllRewards")
    fun getAllRewards(): Single<RewardListResponse>

    @GET("QuillonContestService/getWorkshopRequests/{userId}")
    fun getWorkshopRequests(@Path("userId") userId: String): Single<WorkshopRequests>

    /**
     * All three ids are path segments, in the order userId, sessionId, gameId.
     */
    @GET("QuillonContestService/getSpellUpWords/{userId}/{sessionId}/{gameId}")
    fun getSpellUpWords(@Path("userId") userId: String, @Path("sessionId") sessionId: String,
                        @Path("gameId") gameId: String): Single<ContestItem.ContestItemsResponse>

    @POST("QuillonContestService/InsertSpellUpContest")
    fun submitSpellUp(@Body submission: ContestSubmission): Single<QuizResult>

    object Factory : ServiceFactory<ContestApi>("http://quillonservices.example:8080/", ContestApi::class.java)
}
