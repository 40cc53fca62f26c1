/*
 * Lets this package refer to the appointment data type by its short name.
 */
package app.client.main.ui.appointment

typealias AppointmentType = app.appointment.data.AppointmentType
