// Stand-in for Firebase JobDispatcher's Driver.
package com.firebase.jobdispatcher

interface Driver {
    /** The driver's job validator: the list of problems with a job, empty when it can be scheduled. */
    fun getValidator(): (Job) -> List<String>

    /** Whether the driver can run jobs. */
    fun isAvailable(): Boolean

    /** Schedules [job]; 0 on success. */
    fun schedule(job: Job): Int
}
