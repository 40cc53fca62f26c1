// Stand-in for Firebase JobDispatcher's JobService: a started Service that hands each job to onStartJob and stops
// when the job reports jobFinished(job, false).
package com.firebase.jobdispatcher

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class JobService : Service() {

    private val running = HashMap<JobParameters, Int>()

    /** Starts the job; true when work goes on and jobFinished(job, needsReschedule) will be called later. */
    abstract fun onStartJob(job: JobParameters?): Boolean

    /** The job is stopped before it finished; true asks for a retry. */
    abstract fun onStopJob(job: JobParameters?): Boolean

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val job = JobParameters(
            intent?.getStringExtra(GooglePlayDriver.EXTRA_TAG) ?: "",
            intent?.getBundleExtra(GooglePlayDriver.EXTRA_EXTRAS)
        )
        if (onStartJob(job)) running[job] = startId else stopSelf(startId)
        return START_NOT_STICKY
    }

    /** Reports that [job] is done. */
    fun jobFinished(job: JobParameters, needsReschedule: Boolean) {
        val startId = running.remove(job) ?: return
        if (needsReschedule) startService(
            Intent(this, javaClass).putExtra(GooglePlayDriver.EXTRA_TAG, job.tag)
                .putExtra(GooglePlayDriver.EXTRA_EXTRAS, job.getExtras())
        )
        stopSelf(startId)
    }

    override fun onDestroy() {
        running.keys.toList().forEach { onStopJob(it) }
        running.clear()
        super.onDestroy()
    }
}
