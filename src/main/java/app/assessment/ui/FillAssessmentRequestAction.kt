/*
 * Fills a QuestionPaperFile.AssessmentRequest with the ids of the activity's current activity and
 * content, time values, and the given text and position.
 */
package app.assessment.ui

import app.lang.lab.ui.labactivity.data.QuestionPaperFile
import com.brasaren.language.ui.assessment.AssessmentActivity
import java.util.Calendar
import kotlin.jvm.internal.Lambda

internal class FillAssessmentRequestAction(
        private val activity: AssessmentActivity,
        private val calendar: Calendar,
        private val text: String,
        private val position: Int
) : Lambda<Unit>(1), Function1<QuestionPaperFile.AssessmentRequest, Unit> {

    /**
     * Writes into the request it receives, so the caller keeps the filled object.
     */
    override fun invoke(assessmentRequest: QuestionPaperFile.AssessmentRequest) {
        assessmentRequest.activityId = activity.mActivity.id.toInt()
        assessmentRequest.contentId = activity.mContent.id.toInt()
        // Start and end both read the same Calendar, so here they hold the same millisecond value.
        assessmentRequest.calendarStart = calendar.timeInMillis
        assessmentRequest.setText(text)
        // startTimeMillis comes from the activity, not from the calendar.
        assessmentRequest.startTimeMillis = activity.startTimeMillis
        assessmentRequest.calendarEnd = calendar.timeInMillis
        assessmentRequest.position = position
    }

}
