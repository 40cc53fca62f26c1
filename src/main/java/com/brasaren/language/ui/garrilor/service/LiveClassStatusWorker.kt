/*
 * A WorkManager job that posts attendance through a Retrofit interface. doWork parses the JSON
 * input with Gson and fails for good when there is none. Otherwise it posts the input; success
 * ends the work, and any exception asks WorkManager to retry later.
 */
package com.brasaren.language.ui.garrilor.service

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.client.main.ui.library.data.LiveClassStatusWorkerInput
import app.core.network.ServiceFactory
import com.google.gson.Gson
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST

interface LiveClassAttendanceApi {
    @POST("LiveClassServices/attendance")
    suspend fun saveAttendance(@Body input: LiveClassStatusWorkerInput): ResponseBody
}

/** Records a student's attendance (input "liveclass_status": LiveClassStatusWorkerInput as JSON). */
class LiveClassStatusWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        // A missing input string makes fromJson return null, which leads to failure, so there is
        // no retry.
        val input = Gson().fromJson(inputData.getString("liveclass_status"), LiveClassStatusWorkerInput::class.java)
            ?: return Result.failure()
        return try {
            // The API client is built on every run, and the response body is not read.
            ServiceFactory("http://backend.example:8080/", LiveClassAttendanceApi::class.java).create().saveAttendance(input)
            Result.success()
        } catch (e: Exception) {
            Result.retry()
        }
    }
}
