/*
 * Groups request and response shapes. AssessmentRequest holds an activity's ids, timing values, a
 * position and a text that outside code changes only through setText.
 */
package app.lang.lab.ui.labactivity.data

class QuestionPaperFile {
    class ContentResponse

    class AssessmentRequest {
        var activityId = 0
        var contentId = 0
        var calendarStart = 0L
        var calendarEnd = 0L
        var startTimeMillis = 0L
        var position = 0
        var text = ""
            private set

        fun setText(value: String) {
            text = value
        }
    }
}
