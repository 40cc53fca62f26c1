/*
 * Models the server's reply to a meeting request and re-exports ScheduleRequest under this
 * package.
 */
package com.app.language.ui.liveclassroom.model

/** The server's answer to a zoom meeting request. */
class ZoomDetails(val attributes: Attributes = Attributes()) {
    class Attributes(val status: String = "", val message: String = "")
}

typealias ScheduleRequest = app.garrilor.model.ScheduleRequest
