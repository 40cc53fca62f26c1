/*
 * Retrofit suspend calls for live classes: lists by teacher or by student, their contents,
 * assessments and report, schedule updates, cancellation, sync and Zoom account details.
 */
package app.garrilor.data

import app.garrilor.model.ScheduleRequest
import app.garrilor.model.report.AssignedToResponse
import app.garrilor.model.zoom.ZoomAccountDetails
import app.library.data.Assessment
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** Live class end points (the paths are stand-ins: the code names none). */
interface LiveClassApiService {
    /**
     * The Kotlin name differs from the path: this posts the ScheduleRequest to
     * updateScheduledLiveClass.
     */
    @POST("LiveClassServices/updateScheduledLiveClass")
    suspend fun updateTeacherGuestScheduledZoomCallInfo(@Body request: ScheduleRequest): ResponseBody

    @GET("LiveClassServices/zoomAccount/{userId}")
    suspend fun getZoomAccountDetails(@Path("userId") userId: String): ZoomAccountDetails

    /**
     * Lists the classes tied to a teacher id.
     */
    @GET("LiveClassServices/teacherLiveClasses/{teacherId}")
    suspend fun getTeacherLiveClassDetails(@Path("teacherId") teacherId: String): List<LiveClass>

    @GET("LiveClassServices/liveClassContent/{liveClassId}")
    suspend fun getLiveClassContent(@Path("liveClassId") liveClassId: String): List<LiveClassContent>

    @GET("LiveClassServices/liveClassAssessments/{liveClassId}")
    suspend fun getLiveClassAssessmentContent(@Path("liveClassId") liveClassId: String): List<Assessment>

    /**
     * Cancels through a GET and returns the raw body.
     */
    @GET("LiveClassServices/cancelLiveClass/{meetingId}/{teacherId}")
    suspend fun getDeletedMeeting(@Path("meetingId") meetingId: String, @Path("teacherId") teacherId: String): ResponseBody

    /**
     * Path order is institute first, then student.
     */
    @GET("LiveClassServices/studentLiveClasses/{instituteId}/{studentId}")
    suspend fun getStudentLiveClass(@Path("instituteId") instituteId: String, @Path("studentId") studentId: String): List<LiveClass>

    @GET("LiveClassServices/liveClassReport/{liveClassId}")
    suspend fun getLiveClassReportDetails(@Path("liveClassId") liveClassId: String): AssignedToResponse

    /**
     * Like every call here, it throws on a non-2xx reply instead of returning that reply.
     */
    @GET("LiveClassServices/syncLiveClasses/{instituteId}/{userId}")
    suspend fun syncLiveClasses(@Path("instituteId") instituteId: String, @Path("userId") userId: String): ResponseBody
}
