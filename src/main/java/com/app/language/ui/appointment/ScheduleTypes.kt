/*
 * Gives this package the appointment data types under their usual names.
 */
package com.app.language.ui.appointment

typealias AppointmentType = app.appointment.data.AppointmentType
typealias RepeatMode = app.appointment.data.RepeatMode
typealias ScheduleRecipient = app.appointment.data.ScheduleRecipient
typealias ApiResponse = app.appointment.data.ApiResponse
