package com.brasaren.language.ui.assessment.services

import android.content.Context
import androidx.core.os.bundleOf
import app.assessment.ui.AssessmentApi
import com.app.language.core.session.getLoginId
import com.app.language.base.network.request.InsertAssessmentRequest
import com.app.common.rx.DisposableContainerImpl
import d.l.a.c
import d.l.a.f
import d.l.a.m
import d.l.a.q_2
import d.l.a.r_2
import d.l.a.w_2
import d.l.a.z_2
import o.a.b.b.g.*
import java.text.DecimalFormat

/**
 * Job service to post assessment result.
 */
class AssessmentResultJobService : r_2() {

    private val disposables = io.reactivex.disposables.CompositeDisposable()
    private val scheduler = DisposableContainerImpl()

    private val assessmentService: AssessmentApi = AssessmentApi.getInstance()

    /**
     * Returning true from the stop callback asks the dispatcher to retry the job if it is stopped
     * before finishing.
     */
    override fun b(job: q_2?): Boolean {
        timber.log.Timber.w("onStop: $job")
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    /**
     * Returns false when the job or its extras are missing, so no work is pending; otherwise it
     * returns true and later reports completion asynchronously.
     */
    override fun a(job: q_2?): Boolean {
        val bundle = job?.g()
        if (job != null && bundle != null) {
            val marks = bundle.getInt("com.brasaren.language:EXTRA_MARKS_OBTAINED")
            val sec = bundle.getInt("com.brasaren.language:EXTRA_TIME_TAKEN")

            val studentId = applicationContext.getLoginId()
            // The keys are crossed over: "ACTIVITY_ID" becomes assessmentId and "ASSESSMENT_ID"
            // becomes contentId, matching the order in which schedule stores them.
            val assessmentId = bundle.getInt("com.brasaren.language:EXTRA_ACTIVITY_ID")
            val curriculumId = bundle.getInt("com.brasaren.language:EXTRA_CONTENT_ID")
            val contentId = bundle.getInt("com.brasaren.language:EXTRA_ASSESSMENT_ID")
            // Only marks strictly above 85 count as complete, so exactly 85 is sent as "i".
            val status = if (marks > 85) "c"  else "i"

            val df = DecimalFormat("00")
            // Seconds become a zero-padded H:M:S string, for example 3725 becomes "01:02:05". More
            // than 99 hours simply prints extra digits.
            val hr = sec / 3600
            val min = sec % 3600 / 60
            val remainingSec = sec % 60

            val time = "${df.format(hr)}:${df.format(min)}:${df.format(remainingSec)}"
            val request = InsertAssessmentRequest(
                studentId = studentId,
                assessmentId = assessmentId,
                curriculumId = curriculumId,
                timeSpent = time,
                mark = bundle.getInt("com.brasaren.language:EXTRA_MARKS_OBTAINED"),
                status = status,
                contentId = contentId,
                enteredBy = studentId
            )

            val disposable = k.a(assessmentService.updateAssessment(request), scheduler)
                .subscribe({
                    timber.log.Timber.i("Response received: ${it.string()}")
                    // A successful post finishes the job without rescheduling; a failed post asks
                    // for the job to be rescheduled.
                    a(job, false)
                }, {
                    it.printStackTrace()
                    a(job, true)
                })

            k.a(disposable, disposables)

            return true
        }

        return false
    }

    companion object {

        fun schedule(
            ctx: Context,
            contentId: Int, activityId: Int, assessmentId: Int, seconds: Int, marks: Int
        ) {
            val driver: c = f(ctx)

            val builder = m.b(z_2(driver.a()))
            builder.b = AssessmentResultJobService::class.java.name
            builder.d_4 = AssessmentResultJobService::class.java.simpleName
            builder.h = w_2.d
            // The extra key names must match the ones read in the job callback exactly, or getInt
            // silently returns 0.
            builder.i = true
            builder.c = bundleOf(
                "com.brasaren.language:EXTRA_CONTENT_ID" to contentId,
                "com.brasaren.language:EXTRA_ACTIVITY_ID" to activityId,
                "com.brasaren.language:EXTRA_ASSESSMENT_ID" to assessmentId,
                "com.brasaren.language:EXTRA_TIME_TAKEN" to seconds,
                "com.brasaren.language:EXTRA_MARKS_OBTAINED" to marks
            )
            val job = builder.j()

            // The job is scheduled only when driver.b() returns true; otherwise the result is
            // dropped without any notice.
            if (driver.b()) {
                driver.a(job)
            }
        }
    }
}
