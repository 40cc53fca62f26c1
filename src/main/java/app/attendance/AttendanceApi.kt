/*
 * Declares the Retrofit attendance endpoints as RxJava Singles. The session and report reads both
 * return AttendanceResponse, and save posts an AttendanceSession and returns the raw body. The
 * companion extends ServiceFactory with the base URL, so callers obtain the service through
 * AttendanceApi.get().
 */
package app.attendance

import app.attendance.model.AttendanceResponse
import app.attendance.model.AttendanceSession
import app.core.network.ServiceFactory
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** A teacher's class session in a time range with its students' marks, saving the marks, and a date range's report (stand-in paths). */
interface AttendanceApi {
    /**
     * Every argument becomes a query parameter, so an empty groupId is still sent as an empty
     * value.
     */
    @GET("attendance/session")
    fun session(@Query("start") start: String, @Query("end") end: String, @Query("userId") userId: Int,
                @Query("type") type: String, @Query("groupId") groupId: String): Single<AttendanceResponse>

    @POST("attendance/save")
    fun save(@Body session: AttendanceSession): Single<ResponseBody>

    @GET("attendance/report")
    fun report(@Query("start") start: String, @Query("end") end: String, @Query("userId") userId: Int): Single<AttendanceResponse>

    companion object : ServiceFactory<AttendanceApi>("http://backend.example:8080/", AttendanceApi::class.java)
}
