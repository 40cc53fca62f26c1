/*
 * Downloads one media file for a curriculum content item as queued background work, writes it
 * under the app's external files directory and records it in the Room database. enqueueDownload
 * packs the content, media and activity into an intent. onHandleWork reads them back, shows an
 * ongoing notification, fetches the URL through a Retrofit ContentApi call on the work thread and
 * hands the body to writeVideoFile. Progress, completion and failure are reported both through
 * notification 2002 and as local broadcasts on the download action, each tagged with contentId,
 * which onHandleWork sets before any of them is sent.
 */
package com.brasaren.language.ui.downloads

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Environment
import androidx.core.app.JobIntentService
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import timber.log.Timber
import com.brasaren.language.R
import app.content.model.ActivityItem
import lang.app.core.feature.curriculum.model.QuestionPaperFile
import app.downloads.ContentApi
import app.downloads.DownloadContent
import lang.app.core.feature.downloads.DownloadProgress
import okhttp3.ResponseBody
import app.core.network.ServerConfig
import retrofit2.Retrofit
import app.util.getAppDatabase
import app.util.notificationService as getNotificationManager
import app.util.string as getStringCompat
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.DecimalFormat
import java.util.concurrent.TimeoutException

class DownloadService : JobIntentService() {
    /**
     * Passed to DownloadProgress to format the downloaded and total amounts in the notification
     * text, with at most two fraction digits, so 3.14159 shows as 3.14.
     */
    private val mFormatter by lazy {
        DecimalFormat().apply {
            maximumFractionDigits = 2
        }
    }
    private val localBroadcastManager: LocalBroadcastManager by lazy { LocalBroadcastManager.getInstance(this) }
    /**
     * Built in onHandleWork and reused by onProgressUpdate and onDownloadComplete, so those can
     * run only after it is set.
     */
    private lateinit var mNotificationBuilder: NotificationCompat.Builder
    /**
     * Set from the content detail at the start of each work item and copied into every broadcast
     * this service sends.
     */
    private var contentId: String = ""
    /**
     * Read in saveContentDetail for the activity id and name stored with the download.
     */
    private lateinit var mActivity: ActivityItem

    /**
     * Error broadcasts carry status 4 together with the message; both the missing-media path and
     * onDownloadFailed use this intent.
     */
    private fun buildErrorIntent(errorMsg: String?): Intent {
        return Intent("com.brasaren.language:BROADCAST_ACTION_DOWNLOAD").apply {
            putExtra("com.brasaren.language:EXTRA_CONTENT_ID", contentId)
            putExtra("com.brasaren.language:EXTRA_DOWNLOAD_STATUS", 4)
            putExtra("com.brasaren.language:EXTRA_ERROR_MSG", errorMsg)
        }
    }

    override fun onHandleWork(data: Intent) {
        val contentDetail = data.getParcelableExtra<ActivityItem.ActivityContent>("com.brasaren.language:EXTRA_CONTENT_DETAIL")
        val media = data.getParcelableExtra<QuestionPaperFile?>("com.brasaren.language:EXTRA_CONTENT_MEDIA")
        mActivity = data.getParcelableExtra("com.brasaren.language:EXTRA_ACTIVITY")

        contentId = contentDetail.contentId
        // A missing media extra is reported to listeners, while media with an empty URL ends the
        // work silently, with no notification or broadcast.
        if (media == null) {
            localBroadcastManager.sendBroadcast(buildErrorIntent("Unable to download content. Please try again later."))
            return
        } else if (media.url.isEmpty()) return
        Timber.i("Preparing to download content: ${contentDetail.name}")
        Timber.i("Video url: ${media.url}")

        // Notification channels exist only from Android O, and there the notification below needs
        // this channel id to be shown.
        if (SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel("channed:downloader", "Media Downloader", NotificationManager.IMPORTANCE_LOW)
            notificationChannel.description = "Manages notification from downloader"
            this.getNotificationManager().createNotificationChannel(notificationChannel)
        }

        // Ongoing and not auto-cancelled while the download runs; onlyAlertOnce keeps the repeated
        // progress updates from alerting again.
        mNotificationBuilder = NotificationCompat
                .Builder(this, "channed:downloader")
                .setSmallIcon(R.drawable.ic_cloud_download_white_24dp)
                .setContentTitle(if (SDK_INT >= Build.VERSION_CODES.LOLLIPOP) "Download" else this.getStringCompat(R.string.app_name))
                .setContentText("Connecting to server...")
                .setAutoCancel(false)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
        this.getNotificationManager().notify(2002, mNotificationBuilder.build())

        // The first broadcast has status 1 and progress 0, the same status the later progress
        // updates use.
        localBroadcastManager.sendBroadcast(Intent("com.brasaren.language:BROADCAST_ACTION_DOWNLOAD").apply {
            putExtra("com.brasaren.language:EXTRA_DOWNLOAD_STATUS", 1)
            putExtra("com.brasaren.language:EXTRA_DOWNLOAD_PROGRESS", 0)
            putExtra("com.brasaren.language:EXTRA_CONTENT_ID", contentId)
        })

        try {
            val fileUrl = media.url
            // The API is built for each download, and execute() runs the request synchronously,
            // which is allowed because onHandleWork already runs off the main thread.
            val contentApi = Retrofit.Builder()
                    .baseUrl("http://media-host.example:8080/")
                    .client(ServerConfig.client)
                    .build()
                    .create(ContentApi::class.java)
            val response = contentApi
                    .fetchContent(fileUrl)
                    .execute()
            writeVideoFile(response.body(), contentDetail, media, "")
        } catch (ex: Exception) {
            Timber.e(ex)
            // Connection failures and timeouts map to the no-internet message, an unresolved host
            // to the server-host message and anything else to the empty-data message. No file path
            // is passed, because failures inside writeVideoFile's copy loop are cleaned up there.
            val errMsg = when (ex) {
                is ConnectException, is SocketTimeoutException, is TimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet
                is UnknownHostException -> com.brasaren.myelsalib.R.string.err_server_host
                else -> com.brasaren.myelsalib.R.string.err_empty_data
            }
            onDownloadFailed(null, this.getStringCompat(errMsg))
        }
    }

    /**
     * Clears the download notification when the app's task is removed.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        this.getNotificationManager().cancel(2002)
    }

    /**
     * Cancels the notification and broadcasts the error, then deletes the partial file if a path
     * is given; a failed deletion is only logged.
     */
    private fun onDownloadFailed(filePath: String?, errorMsg: String?) {
        this.getNotificationManager().cancel(2002)
        localBroadcastManager.sendBroadcast(buildErrorIntent(errorMsg))

        try {
            if (!filePath.isNullOrEmpty()) {
                val file = File(filePath)
                if (file.exists()) {
                    file.delete()
                }
            }
        } catch (ex: Exception) {
            Timber.e(ex)
        }
    }

    private fun writeVideoFile(body: ResponseBody?, contentDetail: ActivityItem.ActivityContent,
                               media: QuestionPaperFile, imagePath: String) {
        if (body == null) {
            onDownloadFailed(null, "Content file not found")
            return
        }

        // PDFs go to the documents directory above KitKat and to downloads otherwise, and every
        // other content type goes to movies. getExternalFilesDir may return null when external
        // storage is unavailable.
        val fileDirectory: File? = when (media.contentType.equals("pdf", ignoreCase = true)) {
            true -> if (SDK_INT > Build.VERSION_CODES.KITKAT) {
                getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
            } else {
                getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            }
            false -> getExternalFilesDir(Environment.DIRECTORY_MOVIES)
        }
        if (fileDirectory != null && !fileDirectory.exists()) {
            fileDirectory.mkdirs()
        }
        // The name joins the media's fileName and extension, so lesson1 and mp4 give lesson1.mp4.
        val videoFile = File(fileDirectory, "${media.fileName}.${media.extension}")
        // Rejects a name whose canonical path leaves the directory, such as one containing ../,
        // before any output file is opened.
        if (!isInsideDirectory(fileDirectory ?: File("."), videoFile)) {
            body.close()
            onDownloadFailed(null, "Error while downloading file.")
            return
        }
        val bis = BufferedInputStream(body.byteStream(), 8192)
        val fos = FileOutputStream(videoFile)

        try {
            var total = 0L
            var progress: Int
            // Counts whole seconds already reported, starting at 1, so the first update waits for
            // more than one second.
            var startTime = 1
            val fileLength = body.contentLength()
            val data = ByteArray(4096)

            var count: Int
            var timePassed = System.currentTimeMillis()
            while (bis.read(data).also { count = it } != -1) {
                total += count
                // Percentage of the declared content length; for example, 2,500,000 of 10,000,000
                // bytes gives 25.
                progress = (total * 100 / fileLength).toInt()
                val timeNow = (System.currentTimeMillis() - timePassed)
                val downloadProgress = DownloadProgress()
                downloadProgress.totalBytes = fileLength
                // publish progress once for every further second elapsed
                if (timeNow > 1000 * startTime) {
                    downloadProgress.downloadedBytes = total
                    downloadProgress.progress = progress
                    onProgressUpdate(downloadProgress)
                    // With startTime 3, an update goes out once more than 3000 ms have passed, and
                    // the threshold then moves to 4000 ms; reads in between are only logged.
                    startTime++
                }
                Timber.d("Downloading progress: $progress")

                fos.write(data, 0, count)
            }
            // The database row is written only after the whole body has been copied, so a failed
            // copy leaves no row.
            saveContentDetail(contentDetail, media, videoFile.absolutePath, imagePath)

            onDownloadComplete()
            fos.flush()
        } catch (ex: Exception) {
            Timber.e(ex)
            onDownloadFailed(videoFile.absolutePath, "Error while downloading file.")
        } finally {
            // Both streams are closed whether the copy succeeded or failed; closing the buffered
            // stream also closes the response stream it wraps.
            bis.close()
            fos.close()
        }
    }

    /**
     * Compares canonical paths so that .. segments and symlinks are resolved. The appended
     * separator stops a sibling such as /data/Movies2 from matching the base /data/Movies.
     */
    private fun isInsideDirectory(directory: File, file: File): Boolean {
        val basePath = directory.canonicalPath
        val filePath = file.canonicalPath
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return filePath.startsWith(prefix)
    }

    private fun saveContentDetail(contentDetail: ActivityItem.ActivityContent, media: QuestionPaperFile,
                                  videoFilePath: String, imagePath: String) {
        Timber.i("Content video saved: $videoFilePath")
        Timber.i("Content image saved: $imagePath")

        // The stored row combines ids from the media, the parent activity and the content, along
        // with both file paths and the content type.
        val downloadContent = DownloadContent(media.detailContentId,
                mActivity.id,
                mActivity.name,
                contentDetail.contentId,
                media.sequenceId,
                contentDetail.name,
                imagePath,
                videoFilePath,
                media.contentType)
        // Runs on the work thread, so a blocking Room write is allowed here.
        getAppDatabase().downloadDao.saveContent(downloadContent)

        Timber.i("Content detail saved in database.")
    }

    private fun onDownloadComplete() {
        // The progress notification is cancelled and reposted as a dismissible completion notice
        // with the progress bar removed.
        this.getNotificationManager().cancel(2002)
        mNotificationBuilder.setProgress(0, 0, false)
        mNotificationBuilder.setContentText("File download complete")
        mNotificationBuilder.setAutoCancel(true)
        mNotificationBuilder.setOngoing(false)
        this.getNotificationManager().notify(2002, mNotificationBuilder.build())

        localBroadcastManager.sendBroadcast(Intent("com.brasaren.language:BROADCAST_ACTION_DOWNLOAD").apply {
            // Completion carries status 2 and, unlike the progress broadcasts, no progress extra.
            putExtra("com.brasaren.language:EXTRA_DOWNLOAD_STATUS", 2)
            putExtra("com.brasaren.language:EXTRA_CONTENT_ID", contentId)
        })
    }

    private fun onProgressUpdate(progress: DownloadProgress) {
        // A determinate bar out of 100, using the percentage computed in the copy loop.
        mNotificationBuilder.setProgress(100, progress.progress, false)
        mNotificationBuilder.setContentText(
                "Downloading file ${progress.downloadedText(mFormatter)}/${progress.totalText(mFormatter)} " +
                        progress.unit())
        this.getNotificationManager().notify(2002, mNotificationBuilder.build())

        localBroadcastManager.sendBroadcast(Intent("com.brasaren.language:BROADCAST_ACTION_DOWNLOAD").apply {
            putExtra("com.brasaren.language:EXTRA_DOWNLOAD_PROGRESS", progress.progress)
            putExtra("com.brasaren.language:EXTRA_CONTENT_ID", contentId)
            putExtra("com.brasaren.language:EXTRA_DOWNLOAD_STATUS", 1)
        })
    }

    companion object {
        fun startDownload(context: Context, activity: ActivityItem, content: ActivityItem.ActivityContent, media: QuestionPaperFile) =
                enqueueDownload(context, activity, content, media)

        fun enqueueDownload(context: Context, activity: ActivityItem,
                            content: ActivityItem.ActivityContent,
                            media: QuestionPaperFile) {
            val intent = Intent().apply {
                putExtra("com.brasaren.language:EXTRA_CONTENT_DETAIL", content)
                putExtra("com.brasaren.language:EXTRA_CONTENT_MEDIA", media)
                putExtra("com.brasaren.language:EXTRA_ACTIVITY", activity)
            }
            // Job id 2002 is shared by every download, and JobIntentService hands work items to
            // onHandleWork one at a time, which is what lets the service keep per-item state in
            // fields such as contentId and mActivity.
            JobIntentService.enqueueWork(context, DownloadService::class.java, 2002, intent)
        }
    }
}
