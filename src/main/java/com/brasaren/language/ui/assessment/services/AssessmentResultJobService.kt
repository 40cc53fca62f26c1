/*
 * Posts an assessment result to the server in the background. schedule packs the content, activity
 * and assessment ids, the seconds taken and the marks into a job that runs at once. It replaces
 * any pending job with the same tag. onStartJob later unpacks these values, adds the logged-in
 * student id, builds an InsertAssessmentRequest and subscribes to AssessmentApi.updateAssessment.
 * Each subscription goes into disposables, which onDestroy disposes.
 */
package com.brasaren.language.ui.assessment.services

import android.content.Context
import androidx.core.os.bundleOf
import app.assessment.ui.AssessmentApi
import com.app.language.core.session.getLoginId
import com.app.language.base.network.request.InsertAssessmentRequest
import com.app.common.rx.DisposableContainerImpl
import com.firebase.jobdispatcher.Driver
import com.firebase.jobdispatcher.GooglePlayDriver
import com.firebase.jobdispatcher.Job
import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService
import com.firebase.jobdispatcher.Trigger
import com.firebase.jobdispatcher.ValidationEnforcer
import o.a.b.b.g.*
import java.text.DecimalFormat

/**
 * Job service to post assessment result.
 */
class AssessmentResultJobService : JobService() {

    /**
     * Holds the in-flight post so that onDestroy can dispose it if the service goes away before a
     * reply arrives.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()
    private val scheduler = DisposableContainerImpl()

    private val assessmentService: AssessmentApi = AssessmentApi.getInstance()

    /**
     * Returning true asks the dispatcher to retry a job that was stopped before it finished.
     */
    override fun onStopJob(job: JobParameters?): Boolean {
        timber.log.Timber.w("onStop: $job")
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    override fun onStartJob(job: JobParameters?): Boolean {
        val bundle = job?.getExtras()
        if (job != null && bundle != null) {
            val marks = bundle.getInt("com.brasaren.language:EXTRA_MARKS_OBTAINED")
            val sec = bundle.getInt("com.brasaren.language:EXTRA_TIME_TAKEN")

            // The student id comes from the current session, not the job extras, so it is read
            // when the job runs.
            val studentId = applicationContext.getLoginId()
            val assessmentId = bundle.getInt("com.brasaren.language:EXTRA_ACTIVITY_ID")
            val curriculumId = bundle.getInt("com.brasaren.language:EXTRA_CONTENT_ID")
            val contentId = bundle.getInt("com.brasaren.language:EXTRA_ASSESSMENT_ID")
            // Marks above 85 count as c and all others as i: 86 gives c, and 85 gives i.
            val status = if (marks > 85) "c"  else "i"

            // Splits the seconds into hh:mm:ss with each part padded to two digits: 3725 seconds
            // gives 1 h, 2 min and 5 s, so 01:02:05.
            val df = DecimalFormat("00")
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
                    jobFinished(job, false)
                }, {
                    it.printStackTrace()
                    jobFinished(job, true)
                })

            k.a(disposable, disposables)

            // true tells the dispatcher the work is still running, and jobFinished in the
            // callbacks ends it.
            return true
        }

        // With no job or no extras there is nothing to post, so false ends the job at once.
        return false
    }

    companion object {

        fun schedule(
            ctx: Context,
            contentId: Int, activityId: Int, assessmentId: Int, seconds: Int, marks: Int
        ) {
            val driver: Driver = GooglePlayDriver(ctx)

            val builder = Job.Builder(ValidationEnforcer(driver.getValidator()))
            builder.service = AssessmentResultJobService::class.java.name
            builder.tag = AssessmentResultJobService::class.java.simpleName
            // replaceCurrent makes a new result replace a pending job with the same tag instead of
            // queuing beside it.
            builder.trigger = Trigger.NOW
            builder.replaceCurrent = true
            builder.extras = bundleOf(
                "com.brasaren.language:EXTRA_CONTENT_ID" to contentId,
                "com.brasaren.language:EXTRA_ACTIVITY_ID" to activityId,
                "com.brasaren.language:EXTRA_ASSESSMENT_ID" to assessmentId,
                "com.brasaren.language:EXTRA_TIME_TAKEN" to seconds,
                "com.brasaren.language:EXTRA_MARKS_OBTAINED" to marks
            )
            val job = builder.build()

            // The job is scheduled only when driver.isAvailable() returns true; otherwise the result is
            // dropped without any notice.
            if (driver.isAvailable()) {
                driver.schedule(job)
            }
        }
    }
}
