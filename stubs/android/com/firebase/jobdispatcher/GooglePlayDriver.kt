// Stand-in for Firebase JobDispatcher's GooglePlayDriver: runs a job now by starting its JobService with the
// job's tag and extras.
package com.firebase.jobdispatcher

import android.content.ComponentName
import android.content.Context
import android.content.Intent

class GooglePlayDriver(context: Context) : Driver {

    private val context = context.applicationContext ?: context

    override fun getValidator(): (Job) -> List<String> = { job ->
        listOfNotNull(
            "service class name missing".takeIf { job.service.isNullOrEmpty() },
            "tag missing".takeIf { job.tag.isNullOrEmpty() }
        )
    }

    override fun isAvailable(): Boolean = true

    override fun schedule(job: Job): Int {
        val intent = Intent().setComponent(ComponentName(context, job.service!!))
            .putExtra(EXTRA_TAG, job.tag)
            .putExtra(EXTRA_EXTRAS, job.extras)
        return if (context.startService(intent) != null) 0 else 1
    }

    internal companion object {
        const val EXTRA_TAG = "com.firebase.jobdispatcher.TAG"
        const val EXTRA_EXTRAS = "com.firebase.jobdispatcher.EXTRAS"
    }
}
