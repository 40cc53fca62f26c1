/*
 * Uploads a finished contest in the background in two steps. It first posts every recorded answer
 * as a batch of attempts, then posts the contest result. Only the result post is reported back to
 * the caller's ResultReceiver, as 1001 on success or 3003 on rejection or error. The answer upload
 * is only logged, so a failed answer post never stops the result post. Both calls run
 * synchronously on the job's worker thread.
 */
package com.brasaren.language.ui.contest.ruskin

import android.content.Intent
import android.os.ResultReceiver
import androidx.core.app.JobIntentService
import app.core.main.feature.contest.ContestModels
import brasaren.contest.ContestService
import app.lang.learning.feature.assessment.data.AssessmentActions

class BondContestResultService : JobIntentService() {
    val repository = ContestService.serviceFactory.create()

    override fun onHandleWork(intent: Intent) {
        val assessmentId = intent.getStringExtra("com.brasaren.language:EXTRA_ASSESSMENT_ID")
        // The !! throws if the intent lacks the result or receiver extra, before any network call
        // is made.
        val result = intent.getParcelableExtra<ContestModels.Result>("com.brasaren.language:EXTRA_CONTEST_RESULT")!!
        val receiver = intent.getParcelableExtra<ResultReceiver>("com.brasaren.language:EXTRA_CONTEST_RECEIVER")!!

        // The answers are copied, so later changes to the shared AssessmentActions map cannot
        // alter the batch while it is being built.
        val responses = HashMap(AssessmentActions.answers)

        // post answers
        try {
            val callPostAnswers = repository.insertStudentAnswerBatch(responses.map { (question, option) ->
                ContestModels.Attempt(
                    assessmentId,
                    result.studentId,
                    question.questionId,
                    option.optionId,
                    option.answer,
                    result.studentId
                )
            })
            val responsePostAnswers = callPostAnswers.execute()
            if (responsePostAnswers.isSuccessful()) {
                val messageBody = responsePostAnswers.body()
                val answers = messageBody?.string()

                timber.log.Timber.d(answers)
            } else {
                timber.log.Timber.w("Unable to post contest attempt mapping")
            }

        } catch (e: Exception) {
            timber.log.Timber.e(e)
        }

        // post result

        try {
            val callPostResult = repository.insertBondContest(result)
            val responsePostResult = callPostResult.execute()
            val messageBody = responsePostResult.body()
            timber.log.Timber.e(messageBody.toString())
            if (responsePostResult.isSuccessful()) {
                // result posted successfully, send success code
                receiver.send(1001, null)
            } else {
                // result not accepted, send failure code
                receiver.send(3003, null)
            }

        } catch (e: Exception) {
            // request failed, send failure code
            timber.log.Timber.e(e)
            // Exceptions from building or executing the call land here, so a network error also
            // reaches the caller as 3003.
            receiver.send(3003, null)
        }
    }
}
