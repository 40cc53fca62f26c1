// Stand-in for Firebase JobDispatcher's Trigger (name as its callers use it, d.l.a.w_2); only NOW (w_2.d).
package d.l.a

class w_2 private constructor() {
    companion object {
        /** Run as soon as possible (Trigger.NOW). */
        @JvmField
        val d = w_2()
    }
}
