// Stand-in for Firebase JobDispatcher's Driver (name as its callers use it, d.l.a.c).
package d.l.a

interface c {
    /** The driver's job validator: the list of problems with a job, empty when it can be scheduled. */
    fun a(): (m) -> List<String>

    /** Whether the driver can run jobs. */
    fun b(): Boolean

    /** Schedules [job]; 0 on success. */
    fun a(job: m): Int
}
