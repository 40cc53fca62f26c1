// Stand-in for Firebase JobDispatcher's Job and Job.Builder (names as its callers use them, d.l.a.m and m.b).
package d.l.a

import android.os.Bundle

class m internal constructor(
    val service: String?,
    val tag: String?,
    val trigger: w_2,
    val replaceCurrent: Boolean,
    val extras: Bundle?
) {
    /** Job.Builder; fields: b = service class name, d_4 = tag, h = trigger, i = replace current, c = extras. */
    class b(private val enforcer: z_2) {
        @JvmField var b: String? = null
        @JvmField var d_4: String? = null
        @JvmField var h: w_2 = w_2.d
        @JvmField var i: Boolean = false
        @JvmField var c: Bundle? = null

        /** Builds and validates the job (build()). */
        fun j(): m = m(b, d_4, h, i, c).also { enforcer.ensureValid(it) }
    }
}
