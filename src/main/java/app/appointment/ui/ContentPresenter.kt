/*
 * Fetches the lists a schedule form needs and sends schedules, reporting every result to a
 * ScheduleView. Each public method goes through request, which shows progress, runs the call and
 * passes the result to a handler that converts it and calls the view; any exception instead clears
 * progress and shows a generic error. ScheduleApi holds the suspend end points, while teachers
 * come from MailService.
 */
package app.appointment.ui

import app.util.keyedByName
import app.appointment.data.ApiResponse
import app.communication.viewmodel.MailService
import app.core.network.ServiceFactory
import app.school.data.Detail
import com.app.language.core.model.Student
import com.app.language.ui.liveclassroom.model.ZoomDetails
import com.brasaren.language.ui.calendar.Schedule
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import lib.android.base.ui.extensions.ZoomSchedule
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** Schedule end points (stand-in paths under ScheduleServices/; groups and students as the group services give them). */
interface ScheduleApi {
    @GET("GroupsAndMarksServicesUpdate/allgroup/{id}")
    suspend fun getGroups(@Path("id") instituteId: String): List<Detail>

    @GET("PortalServices/lab-activities/getStudentListByInstitutionID/{id}")
    suspend fun getStudents(@Path("id") instituteId: String): JsonObject

    @POST("ScheduleServices/createSchedule")
    suspend fun createSchedule(@Body schedule: Schedule): ApiResponse

    @POST("ScheduleServices/repeatSchedule")
    suspend fun repeatSchedule(@Body schedule: Schedule): ApiResponse

    @POST("ScheduleServices/createZoom")
    suspend fun createZoom(@Body schedule: ZoomSchedule): ZoomDetails
}

/** Loads a schedule form's groups, students and teachers and sends the schedule; answers go to the [view]. */
open class ContentPresenter(private val view: ScheduleView) {
    private val api = ServiceFactory("http://backend.example:8080/", ScheduleApi::class.java).create()

    /**
     * Progress is switched on before the coroutine starts and off on both paths. done runs inside
     * the try, so an exception thrown by the handler or by the view is also reported as the
     * generic error.
     */
    private fun <T> request(call: suspend () -> T, done: (T) -> Unit) {
        view.isProcessing(true)
        // MainScope runs on the main dispatcher, so every view callback runs on the UI thread,
        // while the suspend Retrofit calls do their network work off it.
        MainScope().launch {
            try {
                val result = call()
                view.isProcessing(false)
                done(result)
            } catch (e: Exception) {
                view.isProcessing(false)
                view.showMessage(com.brasaren.language.R.string.err_something_wrong)
            }
        }
    }

    /**
     * Groups are keyed by name, and associateBy keeps the last group for a repeated name. The view
     * gets the map through setGroups before showGroups.
     */
    fun getGroups(instituteId: String) = request({ api.getGroups(instituteId) }) { list ->
        val groups = list.associateBy { it.name }
        view.setGroups(groups)
        view.showGroups(groups)
    }

    /**
     * A reply without responseList gives an empty result. A row missing Student_Id or STUDENT_NAME
     * throws and ends as the generic error.
     */
    fun getStudents(instituteId: String) = request({ api.getStudents(instituteId) }) { reply ->
        val students = reply.getAsJsonArray("responseList")?.map { it.asJsonObject }.orEmpty().map {
            Student(it.get("Student_Id").asString, it.get("STUDENT_NAME").asString)
        }.keyedByName({ it.name }, { it.id })
        view.setStudents(students)
        view.showStudents(students)
    }

    /** The institute's teachers by name, from the mail screen's teacher list. */
    fun getTeachers(instituteId: String) = request({ withContext(Dispatchers.IO) { MailService.get().getTeachers(instituteId).blockingGet() } }) { reply ->
        view.setTeachers(reply.responseList.orEmpty().associateBy { it.name.toString() })
    }

    /**
     * A created schedule reaches the view twice, first through onApiResponse and then through
     * onScheduleResponse; repeatSchedule only calls the second.
     */
    fun createSchedule(schedule: Schedule) = request({ api.createSchedule(schedule) }) {
        view.onApiResponse(it)
        view.onScheduleResponse(it)
    }

    fun repeatSchedule(schedule: Schedule) = request({ api.repeatSchedule(schedule) }) { view.onScheduleResponse(it) }

    fun createZoom(schedule: ZoomSchedule) = request({ api.createZoom(schedule) }) {
        view.onZoomCreated(it)
        view.onResponse(it)
    }
}
