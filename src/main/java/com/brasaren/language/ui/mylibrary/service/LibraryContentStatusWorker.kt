/*
 * Sends one ContentStatus to the tracking API in the background through WorkManager.
 * buildStatusRequest serializes the status to JSON under "content_status" and returns a one-time
 * request, which the caller must enqueue. doWork reads that key back, parses it with Gson and
 * calls trackStudentContent.
 */
package com.brasaren.language.ui.mylibrary.service

import android.content.Context

import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.google.gson.Gson

import app.library.data.StudentGroupApi
import app.library.data.model.ContentStatus

import timber.log.Timber

class LibraryContentStatusWorker(context: Context, params: WorkerParameters) :
    Worker(context, params) {

    override fun doWork(): Result {
        val contentStatusJson = inputData.getString("content_status")
        // Missing input leaves contentStatus null, so no call is made and the work still reports
        // success.
        val contentStatus = if (contentStatusJson != null) {
            Gson().fromJson(contentStatusJson, ContentStatus::class.java)
        } else {
            null
        }
        return try {
            // execute() runs the call synchronously on the worker's background thread.
            val response = contentStatus?.let { StudentGroupApi.get().trackStudentContent(it).execute() }
            // Only a successful response has its body logged.
            if (response?.isSuccessful() == true) {
                val body = response?.body()
                Timber.d(body?.string())
            }
            // An unsuccessful HTTP response also ends here as success. Only a thrown exception
            // gives failure, which WorkManager does not retry.
            Result.success()
        } catch (exception: Exception) {
            Timber.d(exception)
            Result.failure()
        }
    }

    companion object {
        fun buildStatusRequest(status: ContentStatus): OneTimeWorkRequest {
            val workerData: Data = Data.Builder()
                .putString("content_status", Gson().toJson(status))
                .build()

            return OneTimeWorkRequestBuilder<LibraryContentStatusWorker>()
                .setInputData(workerData)
                .build()
        }
    }

}
