/*
 * Runs as queued background work that sends the activity status carried by the intent to the
 * learning API and logs the reply.
 */
package com.brasaren.language.ui.communication.services

import android.content.Intent
import androidx.core.app.JobIntentService
import com.brasaren.common.model.ActivityItem
import app.data.api.LearningApi
import timber.log.Timber

class ActivityStatusUpdateService :
    JobIntentService() {
    override fun onHandleWork(intent: Intent) {
        val status = intent.getParcelableExtra<ActivityItem.ActivityStatus>("com.brasaren.language:EXTRA_ACTIVITY_STATUS")

        // The call runs synchronously on the work thread. Any exception is logged and dropped, so
        // a failed send is not retried here.
        try {
            val response =
                LearningApi.service.postActivityDetails(status)
                    .execute()
            val string = response.body()?.string()
            Timber.d(string)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

}
