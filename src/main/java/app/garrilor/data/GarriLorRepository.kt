/*
 * Fetches live-class data, Zoom account details, class content, assessments and reports through
 * apiService and exposes each result as a Flow. The teacher and student live-class lists pass
 * through formatLiveClasses. It changes each item in place, adding display strings, a Calendar and
 * a status relative to the current time. Every other call emits the service result unchanged.
 */
package app.garrilor.data

import app.garrilor.model.ScheduleRequest
import app.garrilor.model.report.AssignedToResponse
import app.garrilor.model.zoom.ZoomAccountDetails
import app.library.data.Assessment
import app.util.ViewUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import okhttp3.ResponseBody

/**
 * Each method wraps one apiService call in a cold flow, so the request runs again on every collect
 * and emits one value; an exception from the call reaches the collector.
 */
class GarriLorRepository(private val apiService: LiveClassApiService) : LiveClassRepository {
    companion object {
        // Fills in the display fields of each live class and its status relative to now.
        fun formatLiveClasses(
            repository: GarriLorRepository,
            list: List<LiveClass>
        ): List<LiveClass> {
            // Captured once, so every class in the list is judged against the same instant.
            val currentDate = Date()
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            for (liveClass in list) {
                liveClass.name = liveClass.topic ?: liveClass.title ?: ""
                // The text before the first 'T' is the date part, compared below with today's date
                // formatted as yyyy-MM-dd.
                val dateTime = liveClass.startTime.split("T")
                val startDate = dateTime.first()
                val cal = Calendar.getInstance()
                // startTime must match the pattern above; the pattern carries no zone, so it is
                // read in the default time zone.
                cal.time = sdf.parse(liveClass.startTime)!!
                liveClass.calendar = cal
                liveClass.shortDate =
                    ViewUtils.getFormattedDate(cal, "dd MMM")
                liveClass.displayTime =
                    ViewUtils.getFormattedDate(cal, "hh:mm a")
                liveClass.dayOfWeek =
                    ViewUtils.getFormattedDate(cal, "dd EEE")
                val classScheduleDate =
                    ViewUtils.getFormattedDate(currentDate, "yyyy-MM-dd")

                // The same-day check comes first, so a class that started earlier today is TODAY,
                // not COMPLETED; UNDEFINED is reached only when the parsed time equals currentDate
                // to the millisecond.
                if (startDate == classScheduleDate) {
                    liveClass.status = LiveClassStatus.TODAY
                } else if (cal.time.after(currentDate)) {
                    liveClass.status = LiveClassStatus.UPCOMING
                } else if (cal.time.before(currentDate)) {
                    liveClass.status = LiveClassStatus.COMPLETED
                } else {
                    liveClass.status = LiveClassStatus.UNDEFINED
                }

            }
            // The caller gets back the same list instance it passed in.
            return list
        }

    }
    
    override fun updateScheduledLiveClass(request: ScheduleRequest): Flow<ResponseBody> {
        return flow {
            emit(apiService.updateTeacherGuestScheduledZoomCallInfo(request))
        }.map { it }
    }

    override fun getZoomAccountDetails(userId: String): Flow<ZoomAccountDetails> {
        return flow {
            emit(apiService.getZoomAccountDetails(userId))
        }.map { it }
    }

    override fun getLiveClassesByTeacherId(teacherId: String): Flow<List<LiveClass>> {
        return flow {
            // Formatting runs after the call returns, so a malformed startTime fails the whole
            // flow.
            emit(apiService.getTeacherLiveClassDetails(teacherId))
        }.map { formatLiveClasses(this, it) }
    }

    override fun getContentByGarriLorId(garriLorId: String): Flow<List<LiveClassContent>> {
        return flow {
            emit(apiService.getLiveClassContent(garriLorId))
        }.map { it }
    }

    override fun getAssessmentByGarriLorId(garriLorId: String): Flow<List<Assessment>> {
        return flow {
            emit(apiService.getLiveClassAssessmentContent(garriLorId))
        }.map { it }
    }

    override fun deleteLiveClass(meetingId: String, teacherId: String): Flow<ResponseBody> {
        return flow {
            emit(apiService.getDeletedMeeting(meetingId, teacherId))
        }.map { it }
    }

    override fun getLiveClassesByStudentId(
        instituteId: String,
        studentId: String
    ): Flow<List<LiveClass>> {
        return flow {
            // Same formatting as the teacher list, applied to the classes returned for this
            // institute and student.
            emit(apiService.getStudentLiveClass(instituteId, studentId))
        }.map { formatLiveClasses(this, it) }
    }

    override fun liveClassReport(liveclassId: String): Flow<AssignedToResponse> {
        return flow {
            emit(apiService.getLiveClassReportDetails(liveclassId))
        }.map { it }
    }


}
