/*
 * Retrofit interface for the contest backend. It fetches gallery content per contest and category,
 * creates or updates an entry from an AssessmentRequest, and lists a user's entries. It also
 * returns the leaderboard and a report delivered as a raw body. Each call yields a Single with one
 * response.
 */
package app.contest.gallery.viewmodel

import app.contest.gallery.viewmodel.request.AssessmentRequest
import app.core.network.ServiceFactory
import app.language.main.ui.contest.ContestSummary.LeaderBoard.LeaderBoardResponse
import app.learning.client.features.contest.gallery.result.ContestEntry
import app.main.model.Content
import io.reactivex.Single
import network.ContentHost
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/** The Young Ruskin Bond contest: gallery videos, entries, leaderboard and report. */
interface RuskinBondService {
    @GET("QuillonContestService/getYRBGallery/{contestId}/{categoryId}")
    fun getContent(@Path("contestId") contestId: String, @Path("categoryId") categoryId: String): Single<Content.ContentResponse>

    /**
     * POST creates an entry and the PUT below changes one; both answer with a ContentHost.
     */
    @POST("QuillonContestService/InsertYRBEntry")
    fun sendFile(@Body request: AssessmentRequest): Single<ContentHost>

    @PUT("QuillonContestService/UpdateYRBEntry")
    fun updateFile(@Body request: AssessmentRequest): Single<ContentHost>

    @GET("QuillonContestService/getYRBEntries/{userId}")
    fun getEntries(@Path("userId") userId: String): Single<ContestEntry.ContestEntryResponse>

    @GET("QuillonContestService/getYRBLeaderBoard")
    fun getLeaderBoard(): Single<LeaderBoardResponse>

    @GET("QuillonContestService/getYRBReport/{userId}/{flag}")
    fun loadReport(@Path("userId") userId: String, @Path("flag") flag: String): Single<ResponseBody>

    companion object {
        // Built once in the companion, so every caller shares this factory.
        val factory = ServiceFactory("http://quillonservices.example:8080/", RuskinBondService::class.java)
    }
}
