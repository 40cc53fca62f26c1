package com.brasaren.language.ui.calendar

typealias AppointmentType = app.appointment.data.AppointmentType

/** One meeting, appointment or schedule on the calendar; [date] is "yyyy-MM-ddTHH:mm:ss". */
class Schedule {
    var userId: Int = 0
    var organizationId: Int = 0
    var fromDate: String = ""
    var toDate: String = ""
    var type: String = ""
    var title: String = ""
    var meetingWith: String = ""
    var date: String = ""
}

class ScheduleData(val schedules: List<Schedule> = emptyList())
