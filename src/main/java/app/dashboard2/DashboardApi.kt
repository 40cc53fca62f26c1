/*
 * Retrofit declarations for the dashboard's GET endpoints, each returning a single-shot RxJava
 * Single.
 */
package app.dashboard2

import app.api.response.ResultEnvelope
import app.core.network.ServiceFactory
import com.brasaren.language.ui.dashboard.home.model.GratitudeResponse
import com.brasaren.language.ui.intro.Answer
import com.brasaren.language.ui.wordofday.WodData
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** The dashboard's reads: tiles, teacher vote, app version, word of the day, thanks count. */
interface DashboardApi {
    /**
     * role fills the path segment, while date is sent as a query parameter.
     */
    @GET("dashboard/menu/{role}")
    fun dashboardMenu(@Path("role") role: String, @Query("date") date: String): Single<Answer<List<DashboardMenu>>>

    @GET("dashboard/teacherVoting/{userId}")
    fun teacherVoting(@Path("userId") userId: String): Single<ResultEnvelope>

    @GET("dashboard/appVersion")
    fun appVersion(): Single<Answer<AppVersion>>

    /**
     * Here the date is a path segment, not a query parameter.
     */
    @GET("dashboard/wod/{date}")
    fun wordOfDay(@Path("date") date: String): Single<Answer<WodData>>

    @GET("dashboard/gratitude/{userId}")
    fun gratitudeCount(@Path("userId") userId: String): Single<GratitudeResponse>

    /**
     * Defaults to false, so a missing flag means no forced update.
     */
    class AppVersion(val forceUpdate: Boolean = false)

    /**
     * Supplies getInstance(), which DashboardRepository uses to obtain the service.
     */
    companion object : ServiceFactory<DashboardApi>("http://backend.example:8080/", DashboardApi::class.java)
}
