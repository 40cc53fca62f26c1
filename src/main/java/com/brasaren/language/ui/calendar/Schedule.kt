/*
 * Mutable fields with empty-string and zero defaults, so an unset field reads as empty rather than
 * null. buildSchedule fills one in a block, and ScheduleData wraps a list of them.
 */
package com.brasaren.language.ui.calendar

/**
 * The calendar code uses the appointment module's type under this name.
 */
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

    // what a new schedule or appointment is sent with
    var description: String = ""
    var startDate: String = ""
    var endDate: String = ""
    var institutionId: Int = 0
    var instituteId: Int = 0
    var timeZone: String = ""
    var timeZoneLabel: String = ""
    var userTimeZone: String = ""
    var appointmentType: String = ""
    var recipients: List<app.appointment.data.ScheduleRecipient> = emptyList()
    var repeatPeriod: String = ""
    var repeatFlag: String = ""
    var terminateDate: String = ""
}

/**
 * The block runs with the new Schedule as receiver, e.g. buildSchedule { title = "Review" }
 * returns a Schedule titled "Review".
 */
fun buildSchedule(block: Schedule.() -> Unit): Schedule = Schedule().apply(block)

/**
 * With no list given, it holds an empty list.
 */
class ScheduleData(val schedules: List<Schedule> = emptyList())
