/*
 * Runs as a background WorkManager job that uploads a student's answer file and then records the
 * submission. doWork reads a JSON-serialized LibraryContent and two ids from the input data, and
 * resolves the assessment id when it is "0". It uploads the local file through FileSupportService
 * while running in the foreground with a notification, then reads the server file path from the
 * response. It submits the updated content through LibraryAPI. Each outcome returns a Result whose
 * data carries a "message" entry.
 */
package com.brasaren.language.ui.mylibrary.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ForegroundInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.logging.AppLogger
import com.brasaren.language.R
import com.brasaren.language.ui.mylibrary.data.LibraryAPI
import app.library.data.LibraryContent
import com.brasaren.language.ui.utils.SessionUtils
import app.core.service.FileSupportService
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.koin.core.KoinComponent
import org.koin.core.get
import org.koin.core.inject
import app.util.ViewUtils
import java.io.File

class StudentUploadWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params), KoinComponent {

    /**
     * Resolved lazily from Koin on first use, so Koin must be started before doWork runs.
     */
    private val libraryService by inject<LibraryAPI>()

    override suspend fun doWork(): Result {
        try {
            // A missing key yields null rather than throwing.
            val argsJson = inputData.getString("content_param")
            val courseId = inputData.getString("content_id")
            var assessmentId = inputData.getString("assessment_id")

            if (argsJson.isNullOrEmpty()) return failureResult("Invalid content arguments provided")

            val libraryContent = Gson().fromJson(argsJson, LibraryContent::class.java)

            // No assessment given: take the first one listed for the content
            if (assessmentId.equals("0")) {
                // An empty list makes list[0] throw, which the catch below turns into the generic
                // failure.
                val list = withContext(Dispatchers.IO) { libraryService.loadAssessments(courseId?.toInt()) }
                assessmentId = list[0].id.toString()
            }

            val file = libraryContent.filePath?.let { File(it) }
            // Keeps the file only when a path is set and something exists at it on disk.
            val uploadFile = if (file == null) null else if (file.isFile || file.exists()) file else null

            if (uploadFile == null) return failureResult("Invalid file content")

            val answer = withContext(Dispatchers.IO) {
                // The foreground notification is set before the upload starts, so it stays up with
                // its cancel action for the whole network call.
                setForeground(createForegroundInfo("Upload File", "Please wait we are processing your answer"))

                val filePart = FileSupportService.createPart(uploadFile)
                val fileSupportService = get<FileSupportService>()
                val re = fileSupportService.upload(SessionUtils.getSessionId(applicationContext).toString(), filePart)
                re.string()
            }
            AppLogger.i(answer)

            // Expects a body shaped like {"responseList":[{"FilePath":"..."}]}; a missing key or
            // an empty array throws JSONException, which ends in the generic failure.
            val jsonObject = JSONObject(answer)
            val responseList = jsonObject.getJSONArray("responseList")
            val filePath = responseList.getJSONObject(0).getString("FilePath")
            libraryContent.filePath = filePath
            libraryContent.assessmentId = assessmentId?.toInt()

            // The check runs before submitUpload, so an empty server path records nothing.
            if (filePath.isNullOrEmpty()) {
                return failureResult("Some error occurred while uploading the file to server")
            }
            withContext(Dispatchers.IO){
                libraryService.submitUpload(libraryContent)
            }
            val data = Data.Builder().put("message", "Successfully Sent").build()
            return Result.success(data)
        } catch (e: Exception) {
            AppLogger.e(e)
        }
        return failureResult("Something went wrong")
    }

    /**
     * Builds an ongoing notification on the library channel, with a Cancel action that cancels
     * this worker through WorkManager's pending intent.
     */
    private fun createForegroundInfo(title: String, message: String): ForegroundInfo {
        val context = applicationContext
        val id = context.getString(R.string.library_notification_channel_id)

        val intent = WorkManager.getInstance(context).createCancelPendingIntent(this.id)
        // Notification channels exist only from API 26; creating a channel again with the same id
        // does not reset it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(context.getString(R.string.library_notification_channel_id),
                    context.getString(R.string.library_notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT)
            channel.description = context.getString(R.string.library_notification_channel_desc)
            val notificationManager = ViewUtils.getNotificationManager(context)
            notificationManager.createNotificationChannel(channel)
        }

        val notification = NotificationCompat.Builder(context, id)
                .setContentTitle(title)
                .setTicker(title)
                .setContentText(message)
                .setSmallIcon(R.drawable.ic_cloud_upload_white_24dp)
                .setOngoing(true)
                .addAction(R.drawable.ic_cancel_black_24dp, context.getString(R.string.cancel), intent)
                .build()

        // The same notification id is used on every call, so later calls replace the earlier
        // notification.
        return ForegroundInfo(9119, notification)
    }

    companion object {
        private fun failureResult(message: String): Result {
            val data = Data.Builder().put("message", message).build()
            return Result.failure(data)
        }
    }
}
