/*
 * Turns download broadcasts into DownloadListener calls. The content id and a status code come
 * from intent extras, and the status decides which callback runs and which extra it gets.
 */
package language.app.ui.feature.listening.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.brasaren.language.ui.communication.services.ContentDownloadService

/** Passes ContentDownloadService's broadcasts (status 1 started, 3 saved, 4 failed) to [listener]. */
class DownloadReceiver(private val listener: ContentDownloadService.DownloadListener) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent) {
        // A missing id is passed on as an empty string, never as null.
        val id = intent.getStringExtra("com.brasaren.language:EXTRA_CONTENT_ID") ?: ""
        // Any other code is ignored, including a missing one, which defaults to 0.
        when (intent.getIntExtra("com.brasaren.language:EXTRA_DOWNLOAD_STATUS", 0)) {
            1 -> listener.onDownloadProgress(id, intent.getIntExtra("com.brasaren.language:EXTRA_DOWNLOAD_PROGRESS", 0))
            3 -> listener.onDownloadComplete(id, intent.getStringExtra("com.brasaren.language:EXTRA_DESTINATION_PATH") ?: "")
            4 -> listener.onDownloadError(id, intent.getStringExtra("com.brasaren.language:EXTRA_MESSAGE") ?: "")
        }
    }
}
