/*
 * Exposes the appointment type under this feature's package.
 */
package client.android.app.feature.calendar

typealias AppointmentType = app.appointment.data.AppointmentType
