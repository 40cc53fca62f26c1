package com.brasaren.language.ui.garrilor.assessment

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.library.data.Assessment
import app.garrilor.assessment.AssessmentApi
import app.core.main.base.util.SessionUtils
import app.core.service.FileSupportService
import com.brasaren.language.R
import app.util.notificationService as getNotificationManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.koin.core.KoinComponent
import org.koin.core.get
import timber.log.Timber
import java.io.File

/**
 * Uploads a student's answer file, then submits an Assessment record that points at the uploaded
 * file's server path. Input keys are "student_id", "assessment_id", "file_path" and "file_type".
 */
class StudentAnswerFileUploadWorker(context: Context, params: WorkerParameters): CoroutineWorker(context, params),
    KoinComponent {

  override suspend fun doWork(): Result = coroutineScope {
    val studentId = inputData.getLong("student_id", 0L)
    val assessmentId = inputData.getLong("assessment_id", 0L)
    val filePath = inputData.getString("file_path")
    val fileType = inputData.getString("file_type")

    // Missing ids default to 0 and are rejected here, so a request without them fails at once and
    // never reaches the network.
    if(studentId <= 0 || assessmentId <= 0 || filePath.isNullOrEmpty()) {
      return@coroutineScope Result.failure(workDataOf("message" to "Invalid parameters"))
    }

    val file = File(filePath)

    // Failure here needs both checks false, so a path that exists as a directory passes.
    if(!file.isFile && !file.exists()) {
      return@coroutineScope Result.failure(workDataOf("message" to "Invalid file"))
    }

    // Foreground is set before the upload starts so the system treats the long transfer as
    // user-visible work while it runs.
    val strFileUploadResult = withContext(Dispatchers.IO){
      // Mark the Worker as important
      setForeground(createForegroundInfo())
      val part = FileSupportService.createPart(file)
      get<FileSupportService>().uploadFile(SessionUtils.getUserId(applicationContext).toString(), part).string()
    }
    Timber.d(strFileUploadResult)

    // Only the first entry of "responseList" is read. An empty list or a missing "FilePath"
    // throws, and the worker ends with that exception, not a failure message.
    val jsonResponse = JSONObject(strFileUploadResult).getJSONArray("responseList")
    val jsonResponseObject = jsonResponse.getJSONObject(0)

    val serverFilePath = jsonResponseObject.getString("FilePath")

    // Submission depends on the upload's server path, so the two calls must stay in this order.
    val strResult = withContext(Dispatchers.IO){
      get<AssessmentApi>().submitAssessment(
        Assessment(
          studentId ?: 0L,
          assessmentId,
          fileType ?: "",
          serverFilePath
        )
      ).string()
    }
    Timber.d(strResult)

    // Indicate whether the work finished successfully with the Result
    Result.success(workDataOf("message" to "Assessment answer submitted"))
  }

  // Creates an instance of ForegroundInfo which can be used to update the
  // ongoing notification.
  private fun createForegroundInfo(): ForegroundInfo {
    val title = "Assessment"
    val cancel = applicationContext.getString(R.string.cancel)
    // This PendingIntent can be used to cancel the worker
    val intent = WorkManager.getInstance(applicationContext)
      .createCancelPendingIntent(getId())

    val notificationChannelId =
      applicationContext.getString(R.string.library_notification_channel_id)

    // Create a Notification channel
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val name = applicationContext.getString(R.string.library_notification_channel_name)
      val descriptionText = applicationContext.getString(R.string.library_notification_channel_desc)
      val importance = NotificationManager.IMPORTANCE_DEFAULT
      // Creating a channel that already exists with the same id is allowed, so doing this on every
      // run is harmless.
      val mChannel = NotificationChannel(applicationContext.getString(R.string.library_notification_channel_id), name, importance)
      mChannel.description = descriptionText

      // Register the channel with the system.
      val notificationManager = applicationContext.getNotificationManager()
      notificationManager.createNotificationChannel(mChannel)
    }

    val notification = NotificationCompat.Builder(applicationContext, notificationChannelId)
      .setContentTitle(title)
      .setContentText("Submitting answer, please wait...")
      .setSmallIcon(R.drawable.ic_cloud_upload_white_24dp)
      .setOngoing(true)
      // Add the cancel action to the notification which can
      // be used to cancel the worker
      .addAction(R.drawable.ic_cancel_black_24dp, cancel, intent)
      .build()

    // The fixed id 8998 means each run updates the same notification instead of adding a new one.
    return ForegroundInfo(8998, notification)
  }
}
