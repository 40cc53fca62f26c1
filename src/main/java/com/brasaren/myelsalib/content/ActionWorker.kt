/*
 * Runs as a WorkManager job that posts one Event to the contentAction endpoint. createRequest
 * stores the event as Gson JSON under the key "event". doWork reads that same key back, rebuilds
 * the Event and sends it synchronously on the worker's background thread.
 */
package com.brasaren.myelsalib.content

import android.content.Context
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.core.network.ServiceFactory
import app.feature.common.events.Event
import com.google.gson.Gson
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** Sends one content Event (input "event", Gson JSON) to the server. */
class ActionWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    interface ActionApi {
        @POST("curriculum/contentAction")
        fun send(@Body event: Event): Call<ResponseBody>

        companion object : ServiceFactory<ActionApi>("http://backend.example/", ActionApi::class.java)
    }

    override fun doWork(): Result {
        // Without input data the job fails outright and is not retried.
        val event = Gson().fromJson(inputData.getString("event") ?: return Result.failure(), Event::class.java)
        return try {
            // A non-2xx reply or any thrown error, such as a network failure, asks WorkManager to
            // run the job again later.
            if (ActionApi.get().send(event).execute().isSuccessful) Result.success() else Result.retry()
        } catch (e: Exception) {
            Result.retry()
        }
    }

    companion object {
        fun createRequest(event: Event): OneTimeWorkRequest =
            OneTimeWorkRequestBuilder<ActionWorker>().setInputData(workDataOf("event" to Gson().toJson(event))).build()
    }
}
