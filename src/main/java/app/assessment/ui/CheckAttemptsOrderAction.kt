/*
 * Scores whether a list of attempts is in strictly ascending order, then posts the result to
 * ShowAttemptsAction on the UI thread.
 */
package app.assessment.ui

import app.lang.lab.base.data.Assessment
import com.brasaren.language.ui.assessment.AssessmentActivity
import kotlin.jvm.internal.Lambda
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class CheckAttemptsOrderAction (
        val activity: AssessmentActivity,
        private val attempts: List<Assessment.Question.Answer>
) : Lambda<Unit>(1),
        Function1<AnkoAsyncContext<AssessmentActivity>, Unit> {

    override fun invoke(context: AnkoAsyncContext<AssessmentActivity>) {

        // Scores 1 only when every attempt comes strictly after the previous one.
        val attemptsPairs = attempts.zip(attempts.drop(1))
        // Orders 1, 3, 5 give pairs (1,3) and (3,5), both ascending, so the score is 1; orders 2,
        // 2 fail the strict check and give 0. An empty or single-item list yields no pairs, and
        // all returns true, so it also scores 1.
        val attemptsAscending = attemptsPairs.all { (first, second) -> first.order < second.order }
        val reachedScore = if (attemptsAscending) 1 else 0
        // These three values are fixed here and do not depend on the attempts.
        val everythingChecked = 0
        val maxReachableScore = 0
        val ordered = 1

        // Arguments are positional, so their order must match the AssessmentResult constructor.
        val result = Assessment.AssessmentResult(reachedScore, everythingChecked,
                maxReachableScore, ordered)

        context.uiThread(ShowAttemptsAction(this, result))
    }
}
