// Stand-in for Firebase JobDispatcher's JobParameters.
package com.firebase.jobdispatcher

import android.os.Bundle

class JobParameters(val tag: String, private val extras: Bundle?) {
    /** The job's extras. */
    fun getExtras(): Bundle? = extras

    override fun toString() = "Job($tag)"
}
