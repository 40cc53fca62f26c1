/*
 * Replaces the assessment container's content with a FeedbackFragment built from the given pair,
 * after ending processing and starting the timer.
 */
package app.assessment.ui

import app.lang.lab.ui.assessment.screens.FeedbackFragment
import com.brasaren.language.R
import com.brasaren.language.ui.assessment.AssessmentActivity
import kotlin.jvm.internal.Lambda

internal class ShowFeedbackFragmentAction (private val owner: AssessmentActivity,
        private val pair: Pair<*, *>) : Lambda<Unit>(1), Function1<AssessmentActivity, Unit> {

    override fun invoke(assessment: AssessmentActivity) {
        owner.activity.isProcessing(false)
        owner.activity.startTimer()
        val fragment = FeedbackFragment.newInstance(pair)
        val transaction = owner.activity.supportFragmentManager.beginTransaction()
        // replace removes whatever fragment occupies assessment_container before adding this one.
        transaction.replace(R.id.assessment_container, fragment)
        // commit schedules the transaction, which the fragment manager runs afterwards rather than
        // immediately.
        transaction.commit()
    }
}
