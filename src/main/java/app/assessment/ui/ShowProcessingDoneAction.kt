/*
 * Ends processing and shows the result built by BuildDialogAction, reaching the activity through
 * that owner.
 */
package app.assessment.ui

import app.lang.lab.base.data.Assessment
import com.brasaren.language.ui.assessment.AssessmentActivity
import kotlin.jvm.internal.Lambda

internal class ShowProcessingDoneAction (
        private val owner: BuildDialogAction,
        private val result: Assessment.AssessmentResult
) : Lambda<Unit>(1), Function1<AssessmentActivity, Unit> {

    override fun invoke(assessment: AssessmentActivity) {
        // Processing is turned off before showResult, so the result appears once work is done.
        owner.activity.isProcessing(false)
        owner.activity.showResult(result)
    }

}
