/*
 * Runs as background work that reads a JSON-encoded content status from its input data and parses
 * it with Gson. It then sends the status through the content API in a blocking call and logs the
 * response body. When no status is supplied, no request is made and the work still reports
 * success.
 */
package com.brasaren.language.ui.viewer.service

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.gson.Gson
import app.client.language.feature.content.ContentApi
import lang.app.core.feature.curriculum.model.QuestionPaperFile

class ContentStatusWorker(context: Context, params: WorkerParameters) :
    Worker(context, params) {

    override fun doWork(): Result {
        val statusString = inputData.getString("content_status")
        val status = statusString?.let {
            Gson().fromJson(it, QuestionPaperFile.ContentAdapter::class.java)
        }

        // execute() runs the request synchronously on the worker's thread. Any exception thrown by
        // the call yields failure, while a non-successful HTTP response is only left unlogged and
        // still returns success.
        return try {
            status?.let {
                val result = ContentApi.factory.api().fetchContent(it).execute()
                if (result.isSuccessful) {
                    timber.log.Timber.d(result.body()?.string())
                }
            }
            Result.success()
        } catch (ex: Exception) {
            timber.log.Timber.d(ex)
            Result.failure()
        }
    }
}
