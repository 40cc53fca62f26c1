// Stand-in for Firebase JobDispatcher's JobParameters (name as its callers use it, d.l.a.q_2).
package d.l.a

import android.os.Bundle

class q_2(val tag: String, private val extras: Bundle?) {
    /** The job's extras (getExtras). */
    fun g(): Bundle? = extras

    override fun toString() = "Job($tag)"
}
