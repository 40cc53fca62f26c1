/*
 * Downloads one live-class video in background work and stores it in the app's Movies folder.
 * Callers queue a job through `enqueueDownload`. `onHandleWork` then sets up a notification,
 * fetches the file with Retrofit and hands the body to `saveResponseBody`. That method streams the
 * body to disk and reports progress, completion or failure through the notification (id 2002) and
 * local broadcasts carrying the content id. `contentId` and the notification builder are set in
 * `onHandleWork` before any helper reads them.
 */
package com.brasaren.language.ui.downloads

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Environment
import androidx.core.app.JobIntentService
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.util.ViewUtils
import app.downloads.ContentApi
import lang.app.core.feature.downloads.DownloadProgress
import app.downloads.DownloadContent
import timber.log.Timber
import com.brasaren.language.R
import okhttp3.ResponseBody
import app.core.network.ServerConfig
import retrofit2.Retrofit
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.DecimalFormat
import java.util.concurrent.TimeoutException

internal class LiveClassDownloadService : JobIntentService() {

    /**
     * Shows downloaded and total sizes with at most two decimals, for example 3.14159 becomes
     * "3.14".
     */
    private val mFormatter: DecimalFormat by lazy {
        DecimalFormat().apply { maximumFractionDigits = 2 }
    }

    private val broadcastManager: LocalBroadcastManager by lazy { LocalBroadcastManager.getInstance(this) }
    /**
     * Built in `onHandleWork` before the download starts, because `updateProgress` and
     * `showDownloadComplete` change and re-post this same builder.
     */
    private lateinit var mNotificationBuilder: NotificationCompat.Builder
    /**
     * Taken from each work intent and attached to every broadcast and to the saved database
     * record, so listeners can tell which content an event is about.
     */
    private var contentId: String = ""
    private var activityName: String = ""

    companion object {
        /**
         * Queues work under job id 2002. The video path is stored under the `EXTRA_ACTIVITY` key,
         * and `onHandleWork` reads that key back as the URL to fetch.
         */
        fun enqueueDownload(
            context: Context,
            videoPath: String,
            contentId: String,
            media: ArrayList<DownloadContent>
        ) {
            val intent = Intent().apply {
                putExtra("com.brasaren.language:EXTRA_ACTIVITY", videoPath)
                putExtra("com.brasaren.language:EXTRA_CONTENT_ID", contentId)
                putParcelableArrayListExtra("com.brasaren.language:EXTRA_CONTENT_MEDIA", media)
            }
            enqueueWork(context, LiveClassDownloadService::class.java, 2002, intent)
        }
    }


    override fun onHandleWork(data: Intent) {

        activityName = data.getStringExtra("com.brasaren.language:EXTRA_ACTIVITY")
        // The media list is read here but not used later in this method.
        val media: ArrayList<DownloadContent> = data.getParcelableArrayListExtra("com.brasaren.language:EXTRA_CONTENT_MEDIA")
        contentId = data.getStringExtra("com.brasaren.language:EXTRA_CONTENT_ID")

        if (activityName != null) {
            // An empty video url is ignored without any broadcast
            if (activityName.isNotEmpty()) {
                val activity = activityName
                Timber.i("Preparing to download content: Live Class Content")
                Timber.i("Video url: $activity")

                // Notification channels exist only on API 26 and above. The builder below uses the
                // same channel id, so on those versions the channel must be registered first.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Create the NotificationChannel, only available on API 26+
                    val name: CharSequence = "Lumo Downloader"
                    val description = "Manages notification from downloader"
                    val importance = NotificationManager.IMPORTANCE_LOW
                    val channel = NotificationChannel("channed:downloader", name, importance)
                    channel.description = description
                    // Register the channel with the system
                    val notificationManager = ViewUtils.notificationManager(this)
                    notificationManager.createNotificationChannel(channel)
                }
                // The notification is ongoing and alerts only once, so the frequent progress
                // re-posts under id 2002 update it without alerting again.
                mNotificationBuilder = NotificationCompat.Builder(this, "channed:downloader")
                    .setSmallIcon(R.drawable.ic_cloud_download_white_24dp)
                    .setContentTitle(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) "Download" else ViewUtils.getString(this, R.string.app_name))
                    .setContentText("Connecting to server...")
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)
                val someId = 2002
                ViewUtils.notificationManager(this).notify(someId, mNotificationBuilder.build())

                // Status 1 with progress 0 tells listeners the download has started before any
                // bytes arrive.
                broadcastManager.sendBroadcast(Intent("com.brasaren.language:BROADCAST_ACTION_DOWNLOAD").apply {
                    putExtra("com.brasaren.language:EXTRA_DOWNLOAD_STATUS", 1)
                    putExtra("com.brasaren.language:EXTRA_DOWNLOAD_PROGRESS", 0)
                    putExtra("com.brasaren.language:EXTRA_CONTENT_ID", contentId)
                })

                val retrofit = Retrofit.Builder()
                    .baseUrl("http://content-host.example:8080/")
                    .client(ServerConfig.client)
                    .build()

                val service = retrofit.create(ContentApi::class.java)

                try {
                    // The call runs synchronously on the work thread. Any network or I/O exception
                    // that escapes `saveResponseBody` is handled by the catch below.
                    var response = service.fetchContent(activity).execute()
                    saveResponseBody(response.body())
                } catch (ex: Exception) {
                    Timber.e(ex)
                    // Maps the exception to a message. Connection failures and both timeout types
                    // give the no-internet text, an unknown host gives the server-host text, and
                    // any other exception keeps the empty-data default.
                    var errRes = com.brasaren.myelsalib.R.string.err_empty_data
                    if (ex is ConnectException) {
                        errRes = com.brasaren.myelsalib.R.string.msg_no_internet
                    } else if(ex is SocketTimeoutException){
                        errRes = com.brasaren.myelsalib.R.string.msg_no_internet
                    } else if(ex is TimeoutException){
                        errRes = com.brasaren.myelsalib.R.string.msg_no_internet
                    } else if(ex is UnknownHostException){
                        errRes = com.brasaren.myelsalib.R.string.err_server_host
                    }
                    // A null path is passed because no output file exists yet at this point.
                    reportError(null, ViewUtils.getString(this, errRes))
                }
            }
        } else {
            // Alert that it can't download
            broadcastManager.sendBroadcast(Intent("com.brasaren.language:BROADCAST_ACTION_DOWNLOAD").apply {
                putExtra("com.brasaren.language:EXTRA_DOWNLOAD_STATUS", 4)
                putExtra("com.brasaren.language:EXTRA_ERROR_MSG", "Unable to download content. Please try again later.")
            })
        }
    }

    /**
     * Removes the ongoing download notification when the user dismisses the app's task.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        ViewUtils.notificationManager(this).cancel(2002)
    }

    private fun saveResponseBody(body: ResponseBody?) {
        if (body == null) {
            reportError(null, "Content file not found")
            return
        }

        var input: BufferedInputStream? = null
        // This directory is app-specific external storage, so no storage permission is involved.
        val extStorageDirectory = getExternalFilesDir(Environment.DIRECTORY_MOVIES)
        if (extStorageDirectory != null && !extStorageDirectory.exists()) {
            extStorageDirectory.mkdirs()
        }
        input = BufferedInputStream(body.byteStream(), 8192)
        // The file name is the current time in milliseconds, which keeps downloads from
        // overwriting each other.
        val outputFile = File(extStorageDirectory, System.currentTimeMillis().toString())
        val output = FileOutputStream(outputFile)

        try {
            var total: Long = 0
            val fileSize = body.contentLength()
            val data = ByteArray(1024 * 4)
            val start = System.currentTimeMillis()
            // Throttles updates to about one per second. The first update fires once more than
            // 1000 ms have passed. For example, at 1.2 s an update is sent and `lastUpdate`
            // becomes 2, so the next one waits until more than 2000 ms have passed.
            var lastUpdate = 1
            var count: Int = input.read(data)
            while(count != -1){
                total += count
                // Whole-number percent. For example, 5,000,000 bytes of 20,000,000 gives 25.
                val currentSize = (total * 100 / fileSize).toInt()
                val diff = System.currentTimeMillis() - start

                // A new progress object is made for every chunk, but it is only sent when the
                // throttle condition holds.
                val progress = DownloadProgress()
                progress.totalBytes = fileSize

                if (diff > lastUpdate * 1000) {
                    progress.downloadedBytes = total
                    progress.percent = currentSize
                    updateProgress(progress)
                    lastUpdate++
                }

                Timber.d("Downloading progress: $currentSize")

                // Only the bytes actually read are written, because the last chunk is usually
                // shorter than the 4 KB buffer.
                output.write(data, 0, count)

                count = input.read(data)
            }

            val savedFile = outputFile.absolutePath
            // The database record and the completion notice are produced only after the whole
            // stream has been read without an exception.
            saveVideoRecord(savedFile)
            showDownloadComplete()

            output.flush()

        } catch (ex: Exception) {
            Timber.e(ex)
            // Passes the output path so `reportError` deletes the partial file.
            reportError(outputFile.absolutePath, "Error while downloading file.")

        } finally {
            // Runs on both success and failure, so the network stream and the file handle are
            // released either way.
            if (input != null) input.close()
            output.close()
        }
    }

    private fun saveVideoRecord(videoPath: String) {
        Timber.i("Content video saved: $videoPath")

        val detail = DownloadContent().apply {
            this.videoPath = videoPath
            this.contentId = this@LiveClassDownloadService.contentId
            this.name = "Live Class Content"
            this.contentType = "Video"
            // Uses the current time as a per-download id, separate from the shared `contentId`.
            this.detailContentId = System.currentTimeMillis().toString()
        }

        ViewUtils.database(this).contentDao().insert(detail)

        Timber.i("Content detail saved in database.")
    }

    /**
     * Cancels the progress notification and sends status 4 with the message. If a path is given,
     * it also deletes that file. A failure while deleting is only logged, so the error broadcast
     * has already gone out.
     */
    private fun reportError(filePath: String?, errorMsg: String?) {
        ViewUtils.notificationManager(this).cancel(2002)

        broadcastManager.sendBroadcast(Intent("com.brasaren.language:BROADCAST_ACTION_DOWNLOAD").apply {
            putExtra("com.brasaren.language:EXTRA_DOWNLOAD_STATUS", 4)
            putExtra("com.brasaren.language:EXTRA_ERROR_MSG", errorMsg)
            putExtra("com.brasaren.language:EXTRA_CONTENT_ID", contentId)
        })

        if (!filePath.isNullOrEmpty()) {
            try {
                val file = File(filePath)
                if (file.exists()) {
                    file.delete()
                }
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    private fun updateProgress(progress: DownloadProgress) {

        // Update the notification and broadcast the progress
        mNotificationBuilder.setProgress(100, progress.percent, false)
        // Size formatting and units come from `DownloadProgress`, using `mFormatter`.
        val percentMsg = "Downloading file ${progress.formatDownloaded(mFormatter)}/${progress.formatTotal(mFormatter)} ${progress.sizeUnit()}"
        mNotificationBuilder.setContentText(percentMsg)
        ViewUtils.notificationManager(this).notify(2002, mNotificationBuilder.build())

        broadcastManager.sendBroadcast(Intent("com.brasaren.language:BROADCAST_ACTION_DOWNLOAD").apply {
            putExtra("com.brasaren.language:EXTRA_DOWNLOAD_PROGRESS", progress.percent)
            putExtra("com.brasaren.language:EXTRA_CONTENT_ID", contentId)
            putExtra("com.brasaren.language:EXTRA_DOWNLOAD_STATUS", 1)
        })
    }

    /**
     * The ongoing notification is cancelled and then re-posted under the same id. The new one is
     * dismissible and auto-cancels, and `setProgress(0, 0, false)` hides the progress bar.
     */
    private fun showDownloadComplete() {
        ViewUtils.notificationManager(this).cancel(2002)
        mNotificationBuilder.setProgress(0, 0, false)
        mNotificationBuilder.setContentText("File download complete")
        mNotificationBuilder.setAutoCancel(true)
        mNotificationBuilder.setOngoing(false)
        ViewUtils.notificationManager(this).notify(2002, mNotificationBuilder.build())

        broadcastManager.sendBroadcast(Intent("com.brasaren.language:BROADCAST_ACTION_DOWNLOAD").apply {
            // Status 2 marks completion. Listeners receive it only after the record has been
            // inserted in `saveVideoRecord`.
            putExtra("com.brasaren.language:EXTRA_DOWNLOAD_STATUS", 2)
            putExtra("com.brasaren.language:EXTRA_CONTENT_ID", contentId)
        })
    }

}
