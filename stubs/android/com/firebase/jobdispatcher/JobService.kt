// Stand-in for Firebase JobDispatcher's JobService (name as its callers use it, d.l.a.r_2): a started Service
// that hands each job to a() (onStartJob) and stops when the job reports a(job, false) (jobFinished).
package d.l.a

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class r_2 : Service() {

    private val running = HashMap<q_2, Int>()

    /** Starts the job; true when work goes on and a(job, needsReschedule) will be called later. */
    abstract fun a(job: q_2?): Boolean

    /** The job is stopped before it finished; true asks for a retry. */
    abstract fun b(job: q_2?): Boolean

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val job = q_2(intent?.getStringExtra(f.EXTRA_TAG) ?: "", intent?.getBundleExtra(f.EXTRA_EXTRAS))
        if (a(job)) running[job] = startId else stopSelf(startId)
        return START_NOT_STICKY
    }

    /** Reports that [job] is done (jobFinished). */
    fun a(job: q_2, needsReschedule: Boolean) {
        val startId = running.remove(job) ?: return
        if (needsReschedule) startService(Intent(this, javaClass).putExtra(f.EXTRA_TAG, job.tag).putExtra(f.EXTRA_EXTRAS, job.g()))
        stopSelf(startId)
    }

    override fun onDestroy() {
        running.keys.toList().forEach { b(it) }
        running.clear()
        super.onDestroy()
    }
}
