package app.garrilor.model

/** Body of a live class update. */
class ScheduleRequest {
    var scheduleId: Int = 0
    var subject: String = ""
    var description: String = ""
    var startTime: String = ""
    var endTime: String = ""
    var userId: String = ""
    var institutionId: Int = 0
}
