// Stand-in for Firebase JobDispatcher's Trigger; only NOW.
package com.firebase.jobdispatcher

class Trigger private constructor() {
    companion object {
        /** Run as soon as possible. */
        @JvmField
        val NOW = Trigger()
    }
}
