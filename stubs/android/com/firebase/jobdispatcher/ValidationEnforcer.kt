// Stand-in for Firebase JobDispatcher's ValidationEnforcer.
package com.firebase.jobdispatcher

class ValidationEnforcer(private val validator: (Job) -> List<String>) {
    internal fun ensureValid(job: Job) {
        val errors = validator(job)
        if (errors.isNotEmpty()) throw IllegalArgumentException("Invalid job: ${errors.joinToString()}")
    }
}
