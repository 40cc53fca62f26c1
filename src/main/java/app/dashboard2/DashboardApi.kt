package app.dashboard2

import app.api.response.ResultEnvelope
import app.core.network.ServiceFactory
import com.brasaren.language.ui.dashboard.home.model.GratitudeResponse
import com.brasaren.language.ui.wordofday.WodData
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path

/** The dashboard's reads: tiles, teacher vote, app version check, word of the day, thanks count. */
interface DashboardApi {
    @GET("StudentDashBoardServices/getDashboardMenu/{userId}/{date}")
    fun dashboardMenu(@Path("userId") userId: String, @Path("date") date: String): Single<MenuResponse>

    @GET("StudentDashBoardServices/getTeacherVoting/{userId}")
    fun teacherVoting(@Path("userId") userId: String): Single<ResultEnvelope>

    @GET("StudentDashBoardServices/checkVersion/{version}")
    fun checkVersion(@Path("version") version: String): Single<VersionResponse>

    @GET("StudentDashBoardServices/wordOfDay/{date}")
    fun wordOfDay(@Path("date") date: String): Single<WodData>

    @GET("StudentDashBoardServices/gratitudeCount/{userId}")
    fun gratitudeCount(@Path("userId") userId: String): Single<GratitudeResponse>

    class MenuResponse(val menus: List<DashboardMenu> = emptyList(), val referralCode: String = "")
    class VersionResponse(val updateAvailable: Boolean = false)

    companion object : ServiceFactory<DashboardApi>("http://backend.example:8080/", DashboardApi::class.java)
}
