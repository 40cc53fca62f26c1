/*
 * Sends an activity status to the server in the background, with network constraints and retries.
 * The companion's enqueueStatusUpdate turns the status into JSON and queues a one-time request
 * under a name tied to the status id. doWork later reads that JSON back, posts it, and reports
 * success, failure or retry.
 */
package com.brasaren.language.ui.communication.services

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.brasaren.common.model.ActivityItem
import app.data.api.LearningApi
import com.google.gson.Gson
import o.a.b.b.g.k
import timber.log.Timber
import java.util.concurrent.TimeUnit

class ActivityStatusWorker(
    context: Context,
    params: WorkerParameters
) : Worker(context, params) {

    override fun doWork(): Result {
        var inputData = inputData.getString("activity_status")

        // Missing or empty input cannot be rebuilt into a status, so the work fails without a
        // retry.
        if (inputData.isNullOrEmpty()) return Result.failure()

        Timber.d("Do communication module update, attempt=$runAttemptCount")

        // runAttemptCount starts at 0, so counts 0 to 3 all run. That gives at most four tries,
        // and the fifth run, with a count of 4, gives up.
        if (runAttemptCount > 3) {
            Timber.d("Too many failed attempt, give up!!")
            return Result.failure()
        }

        return try {
            val gson = Gson()
            val activityStatus = gson.fromJson<ActivityItem.ActivityStatus>(inputData, ActivityItem.ActivityStatus::class.java)
            val responseBody =
                LearningApi.CceApi.flaskApi.postStudentActivityDetailsCall(activityStatus)
                    .execute()
            val string = responseBody.body()?.string()
            Timber.d(string)

            // A reply that arrives but is not successful ends in failure and is not retried. Only
            // a thrown exception leads to retry.
            if (responseBody.isSuccessful) {
                Result.success()
            } else Result.failure()
        } catch (e: Exception) {
            Timber.e(e)
            return Result.retry()
        }
    }

    companion object {
        @JvmStatic
        fun enqueueStatusUpdate(context: Context, status: ActivityItem.ActivityStatus) {
            val data = Data.Builder()
                .putString("activity_status", Gson().toJson(status))
                .build()

            val constraints =
                Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
            // With exponential backoff starting at 1 minute, retries wait about 1, then 2, then 4
            // minutes, and only run while a connection is up.
            val request =
                OneTimeWorkRequest.Builder(ActivityStatusWorker::class.java)
                    .setConstraints(constraints)
                    .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 1, TimeUnit.MINUTES)
                    .setInputData(data).build()

            // The unique name "work_<id>" with REPLACE means a second status for the same id, for
            // example 42, replaces any pending "work_42" request rather than queuing beside it.
            k.h(context)
                .enqueueUniqueWork("work_${status.id}", ExistingWorkPolicy.REPLACE, request)
        }
    }
}
