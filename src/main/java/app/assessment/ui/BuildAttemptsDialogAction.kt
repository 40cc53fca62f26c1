/*
 * Builds an assessment result from two answer lists on Anko's background context, then hands it to
 * ShowResultAction on the UI thread, which clears the processing state and shows the result.
 */
package app.assessment.ui

import app.lang.lab.base.data.Assessment
import app.lang.lab.ui.assessment.scoring.AssessmentActions
import com.brasaren.language.ui.assessment.AssessmentActivity
import kotlin.jvm.internal.Lambda
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class BuildAttemptsDialogAction (
        val activity: AssessmentActivity,
        val first: List<Assessment.Question.Answer>,
        val second: List<Assessment.Question.Answer>
) : Lambda<Unit>(1),
        Function1<AnkoAsyncContext<AssessmentActivity>, Unit> {

    /**
     * Runs off the main thread, so the scoring in buildResult does not block the UI.
     */
    override fun invoke(context: AnkoAsyncContext<AssessmentActivity>) {
        val result = AssessmentActions.buildResult(first, second)
        // ShowResultAction gets this instance so it can reach the activity through it.
        context.uiThread(ShowResultAction(this, result))
    }

}
