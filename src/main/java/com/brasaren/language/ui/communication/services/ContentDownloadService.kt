/*
 * Downloads one media file for a content item and reports progress through local broadcasts and an
 * ongoing notification. onHandleWork reads the content from the intent and shows a notification
 * keyed by the content id. It broadcasts status 1 before it fetches the file and writes it to the
 * app's external movies folder. It then broadcasts status 3 with the saved path, or status 4 with
 * a message through sendFailureBroadcast. The notification is removed in every case by the finally
 * block.
 */
package com.brasaren.language.ui.communication.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import android.os.Environment
import androidx.core.app.JobIntentService
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.brasaren.language.R
import app.downloads.ContentApi
import app.downloads.DownloadContent
import o.a.b.b.g.k
import timber.log.Timber
import java.io.File
import java.text.DecimalFormat

class ContentDownloadService : JobIntentService() {
    private lateinit var mDownloadableMedia: DownloadContent
    private val mFormatter by lazy { DecimalFormat().apply { maximumFractionDigits = 2 } }
    private lateinit var mNotificationBuilder: NotificationCompat.Builder
    private val localBroadcastManager by lazy { LocalBroadcastManager.getInstance(this) }
    private lateinit var mDestinationPath: String

    interface DownloadListener {
        fun onDownloadComplete(contentId: String, destinationPath: String)
        fun onDownloadProgress(contentId: String, percent: Int)
        fun onDownloadError(contentId: String, message: String)
    }

    /**
     * The broadcast carries the same action and content id as the start and done broadcasts, so
     * one receiver can tell them apart by status 4.
     */
    private fun sendFailureBroadcast(errorMessage: String) {
        localBroadcastManager.sendBroadcast(Intent(
            "com.brasaren.language:BROADCAST_COMMUNICATION_CONTENT_DOWNLOAD"
        ).apply {
            putExtra(
                "com.brasaren.language:EXTRA_CONTENT_ID",
                mDownloadableMedia.detailContentId
            )
            putExtra(
                "com.brasaren.language:EXTRA_DOWNLOAD_STATUS",
                4
            )
            putExtra("com.brasaren.language:EXTRA_MESSAGE", errorMessage)
        })
    }

    override fun onHandleWork(intent: Intent) {
        mDownloadableMedia = intent.getParcelableExtra("com.brasaren.language:EXTRA_DOWNLOADABLE_CONTENT")

        // Notification channels exist only from API 26. The channel has to be created before a
        // notification is posted with its id.
        if (Build.VERSION.SDK_INT >= 26) {
            // Create the NotificationChannel
            val mChannel = NotificationChannel(
                "channel:communication_downloader",
                "Media Downloader",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            mChannel.description = "Manages notification from downloader"
            k.e(this).createNotificationChannel(mChannel)
        }

        // setOngoing and setAutoCancel(false) keep the "Connecting to server..." notice from being
        // swiped away or dismissed by a tap while the download runs.
        mNotificationBuilder =
            NotificationCompat.Builder(
                this,
                "channel:communication_downloader"
            )
                .setSmallIcon(R.drawable.ic_cloud_download_white_24dp)
                .setContentTitle(
                    if (Build.VERSION.SDK_INT >= 21) "Download"
                    else k.d(this, R.string.app_name)
                )
                .setContentText("Connecting to server...")
                .setAutoCancel(false)
                .setOngoing(true)
                .setOnlyAlertOnce(true)

        // The content id, parsed as an int, is the notification id, so detailContentId must be a
        // decimal integer string. The cancel in the finally block uses the same number.
        k.e(this).notify(
            Integer.parseInt(mDownloadableMedia.detailContentId),
            mNotificationBuilder.build()
        )

        // Broadcast First bump start.
        localBroadcastManager.sendBroadcast(Intent(
            "com.brasaren.language:BROADCAST_COMMUNICATION_CONTENT_DOWNLOAD"
        ).apply {
            putExtra(
                "com.brasaren.language:EXTRA_CONTENT_ID",
                mDownloadableMedia.detailContentId
            )
            putExtra(
                "com.brasaren.language:EXTRA_DOWNLOAD_STATUS",
                1
            )
        })

        // Make a api call to download file.
        val path: String = mDownloadableMedia.videoPath
        try {
            val response = ContentApi.creator.fetchContent(path)
                .execute()

            val responseBody = response.body()

            // An empty body returns early after a failure broadcast. The finally block still runs,
            // so the notification is cancelled.
            if (responseBody == null) {
                sendFailureBroadcast("No such file found")
                return
            }
            val output = this.getExternalFilesDir(Environment.DIRECTORY_MOVIES)
            if (output != null && !output.exists()) {
                output.mkdirs()
            }
            // Only the part after the last '/' becomes the file name, so "media/unit1/clip.mp4" is
            // saved as clip.mp4. A path with no slash is used whole, and files with the same name
            // overwrite each other.
            mDestinationPath = File(output, path.substringAfterLast('/')).path
            val saveFile = File(mDestinationPath)
            // use closes the output file even if the copy throws. The exception then reaches the
            // catch below.
            saveFile.outputStream().use { responseBody.byteStream().copyTo(it) }
            // The success broadcast is sent only after the whole body has been copied, so
            // receivers can open the destination path at once.
            localBroadcastManager.sendBroadcast(Intent("com.brasaren.language:BROADCAST_COMMUNICATION_CONTENT_DOWNLOAD")
                .putExtra("com.brasaren.language:EXTRA_CONTENT_ID", mDownloadableMedia.detailContentId)
                .putExtra("com.brasaren.language:EXTRA_DOWNLOAD_STATUS", 3)
                .putExtra("com.brasaren.language:EXTRA_DESTINATION_PATH", mDestinationPath))
        } catch (e: Exception) {
            Timber.e(e)
            sendFailureBroadcast("Some error occurred")
        } finally {
            // The notification is removed whether the download succeeded, failed or returned
            // early.
            k.e(this).cancel(Integer.parseInt(mDownloadableMedia.detailContentId))
        }
    }
}
