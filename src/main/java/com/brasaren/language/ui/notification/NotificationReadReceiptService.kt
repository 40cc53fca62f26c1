/*
 * Callers use the companion's sendReadReceipt, which packs three ids into intent extras and
 * enqueues work. JobIntentService then runs onHandleWork on a background thread, where the
 * Retrofit call executes synchronously and places the ids in the path. Failures are logged and
 * dropped, with no retry.
 */
package com.brasaren.language.ui.notification

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import app.core.network.ServiceFactory
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.POST
import retrofit2.http.Path
import timber.log.Timber

/** Tells the server in the background that the signed-in user opened a push notification. */
class NotificationReadReceiptService : JobIntentService() {

    interface ReadReceiptApi {
        @POST("notification/readReceipt/{appSourceId}/{notificationId}/{userId}")
        fun sendReadReceipt(
            @Path("appSourceId") appSourceId: String,
            @Path("notificationId") notificationId: String,
            @Path("userId") userId: String
        ): Call<ResponseBody>

        companion object : ServiceFactory<ReadReceiptApi>("http://backend.example:8080/", ReadReceiptApi::class.java)
    }

    /**
     * Runs off the main thread, so the blocking execute() is allowed here. A missing extra throws
     * from !! and is caught like a network error.
     */
    override fun onHandleWork(intent: Intent) {
        try {
            ReadReceiptApi.getInstance().sendReadReceipt(
                intent.getStringExtra(EXTRA_APP_SOURCE_ID)!!,
                intent.getStringExtra(EXTRA_NOTIFICATION_ID)!!,
                intent.getStringExtra(EXTRA_USER_ID)!!
            ).execute()
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    companion object {
        /**
         * Every job enqueued for this service class must use this same id.
         */
        private const val JOB_ID = 2010
        private const val EXTRA_APP_SOURCE_ID = "app_source_id"
        private const val EXTRA_NOTIFICATION_ID = "notification_id"
        private const val EXTRA_USER_ID = "user_id"

        fun sendReadReceipt(context: Context, appSourceId: String, notificationId: String, userId: String) {
            // The intent needs no component, because enqueueWork targets the service class
            // directly.
            enqueueWork(context, NotificationReadReceiptService::class.java, JOB_ID, Intent()
                .putExtra(EXTRA_APP_SOURCE_ID, appSourceId)
                .putExtra(EXTRA_NOTIFICATION_ID, notificationId)
                .putExtra(EXTRA_USER_ID, userId))
        }
    }
}
