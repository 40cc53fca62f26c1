// Stand-in for Firebase JobDispatcher's ValidationEnforcer (name as its callers use it, d.l.a.z_2).
package d.l.a

class z_2(private val validator: (m) -> List<String>) {
    internal fun ensureValid(job: m) {
        val errors = validator(job)
        if (errors.isNotEmpty()) throw IllegalArgumentException("Invalid job: ${errors.joinToString()}")
    }
}
