/*
 * Posts one QuestionPaperFile status through ContentStatusApi on a background worker and logs the
 * reply body; for type c it then calls sendCompleted.
 */
package com.brasaren.language.ui.assessment.services

import android.content.Intent
import androidx.core.app.JobIntentService
import com.app.language.core.status.ContentStatusApi
import com.app.language.core.status.model.ContentModels.QuestionPaperFile
import o.a.b.b.g.k

class ContentStatusService : JobIntentService() {

    override fun onHandleWork(intent: Intent) {
        val status = intent.getParcelableExtra<QuestionPaperFile>("com.brasaren.language:EXTRA_CONTENT_STATUS")

        try {
            // A missing extra makes status!! throw, and that exception, like any failure of the
            // blocking call, lands in the catch and is only logged.
            val response = ContentStatusApi.getInstance().postStatus(status!!).execute()

            timber.log.Timber.d(response.body()?.string())

            if(status.type=="c")
            {
                // For a completed status ("c"), and only after the post has returned, this calls
                // k.a(this).sendCompleted().
                k.a(this).sendCompleted()
            }else if(status.type=="i")
            {

            }
        } catch (e: Exception) {
            timber.log.Timber.e(e)
        }
    }
}
