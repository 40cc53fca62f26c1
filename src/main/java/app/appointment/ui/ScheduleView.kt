/*
 * Callback set through which a schedule presenter reports loading state, errors, fetched maps and
 * server answers to its screen. Every member except isProcessing and showMessage has an empty
 * default, so a screen implements those two and overrides only what it displays; the two
 * onResponse overloads are chosen by argument type.
 */
package app.appointment.ui

import app.appointment.data.ApiResponse
import app.school.data.Detail
import app.school.data.Teacher
import com.app.language.core.model.Student
import com.app.language.ui.liveclassroom.model.ZoomDetails

/** What a schedule presenter reports to its screen; each screen overrides the callbacks it shows. */
interface ScheduleView {
    fun onScheduleCreated() {}
    fun onResponse(zoomDetails: ZoomDetails) {}
    fun onResponse(response: ApiResponse) {}
    fun setGroups(groups: Map<String, Detail>) {}
    fun setStudents(students: Map<String, Student>) {}
    fun setTeachers(teachers: Map<String, Teacher>) {}
    fun onApiResponse(response: ApiResponse) {}
    fun onScheduleResponse(response: ApiResponse) {}
    fun onZoomCreated(zoomDetails: ZoomDetails) {}
    fun setZoomDetails(zoomDetals: ZoomDetails) {}
    fun showScheduleCreated() {}
    fun showGroups(groups: Map<String, Detail>) {}
    fun showStudents(students: Map<String, Student>) {}
    fun getPresenter(): ContentPresenter? = null
    fun isProcessing(isInProgress: Boolean)
    fun showMessage(messageRes: Int)
}
