/*
 * Posts the status of a question paper file to the server as JSON on a background worker. enqueue
 * puts the QuestionPaperFile into an intent under key_status and queues it. onHandleWork reads it
 * back, serializes it with Gson, sends it with the shared client and logs the reply.
 */
package com.brasaren.language.ui.assessment.services

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import com.google.gson.Gson
import com.app.language.core.status.model.ContentModels.QuestionPaperFile
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

class AssessmentStatusService : JobIntentService() {

    companion object {

        fun enqueue(context: Context, status: QuestionPaperFile) {
            val work = Intent().apply {
                putExtra("key_status", status)
            }
            // JobIntentService requires every enqueue for one service class to use the same job
            // id, so 2020 must stay fixed.
            @Suppress("DEPRECATION")
            JobIntentService.enqueueWork(
                context, AssessmentStatusService::class.java, 2020, work
            )
        }
    }

    override fun onHandleWork(intent: Intent) {
        val status = intent.getParcelableExtra<QuestionPaperFile>("key_status")
        val jsonObject = Gson().toJson(status)
    val postData = RequestBody.create(MediaType.parse("application/json"), jsonObject)
        val request = Request.Builder()
            .method("POST",postData)
            .url("https://api.example:8080/backend/postCurriculumActivityDetails").build()
        val client = app.core.network.ServerConfig.client
        try {
            // execute blocks, which is allowed because onHandleWork runs off the main thread; any
            // failure is caught and logged below.
            val response = client.newCall(request).execute()

            if(status!!.type=="c")
            {
            }else if(status.type=="i")
            {

            }
            timber.log.Timber.i(response.body()?.string())
        }catch (e: Exception){
            e.printStackTrace()
            timber.log.Timber.e("Some error occurred while posting activity completion status")
        }

    }

}
