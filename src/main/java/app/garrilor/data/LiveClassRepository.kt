/*
 * Declares the live class operations, each returning a Flow. Updates and deletes yield the raw
 * ResponseBody. Reads yield parsed models: lists of LiveClass, LiveClassContent or Assessment,
 * account details, or attendance.
 */
package app.garrilor.data

import app.garrilor.model.ScheduleRequest
import app.garrilor.model.report.AssignedToResponse
import app.garrilor.model.zoom.ZoomAccountDetails
import app.library.data.Assessment
import kotlinx.coroutines.flow.Flow
import okhttp3.ResponseBody

interface LiveClassRepository {
    fun updateScheduledLiveClass(request: ScheduleRequest): Flow<ResponseBody>
    fun getZoomAccountDetails(userId: String): Flow<ZoomAccountDetails>
    fun getLiveClassesByTeacherId(teacherId: String): Flow<List<LiveClass>>
    fun getContentByGarriLorId(garriLorId: String): Flow<List<LiveClassContent>>
    fun getAssessmentByGarriLorId(garriLorId: String): Flow<List<Assessment>>
    fun deleteLiveClass(meetingId: String, teacherId: String): Flow<ResponseBody>
    /**
     * Student lists need both the institute id and the student id.
     */
    fun getLiveClassesByStudentId(instituteId: String, studentId: String): Flow<List<LiveClass>>
    fun liveClassReport(liveclassId: String): Flow<AssignedToResponse>
}
