// Stand-in for Firebase JobDispatcher's Job and Job.Builder.
package com.firebase.jobdispatcher

import android.os.Bundle

class Job internal constructor(
    val service: String?,
    val tag: String?,
    val trigger: Trigger,
    val replaceCurrent: Boolean,
    val extras: Bundle?
) {
    /** Job.Builder; fields: service class name, tag, trigger, replace current, extras. */
    class Builder(private val enforcer: ValidationEnforcer) {
        @JvmField var service: String? = null
        @JvmField var tag: String? = null
        @JvmField var trigger: Trigger = Trigger.NOW
        @JvmField var replaceCurrent: Boolean = false
        @JvmField var extras: Bundle? = null

        /** Builds and validates the job. */
        fun build(): Job = Job(service, tag, trigger, replaceCurrent, extras).also { enforcer.ensureValid(it) }
    }
}
