/*
 * Uploads one file per enqueued job to S3 through TransferUtility and reports the outcome to the
 * app. enqueueUpload packs the path and assignment id into the work intent. onHandleWork passes
 * them to uploadFile, which starts the transfer and returns, leaving the transfer listener to
 * drive what follows. Progress goes to a single notification that each update replaces. The result
 * goes out as a local broadcast on BROADCAST_UPDATE_FILE, with status 1 for success or 2 for
 * failure.
 */
package com.brasaren.language.ui.assignment.teachercontent

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import android.widget.Toast
import androidx.core.app.JobIntentService
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.util.notificationManager
import app.util.string as resString
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtilityOptions
import com.amazonaws.services.s3.AmazonS3Client
import com.brasaren.language.R
import com.brasaren.language.ui.user.User
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.error
import java.io.File
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.UUID
import java.util.concurrent.TimeoutException

class UploadAssignmentAttachmentService: JobIntentService(), AnkoLogger {

    interface UploadCallback {
        fun onFileUploaded(userType: String, folderName: String, name: String, size: String, fileName: String)
        fun onUploadError(message: String)
    }



    /**
     * Runs on JobIntentService's worker thread. Only exceptions that escape uploadFile land in the
     * catch below, such as ones thrown while building the TransferUtility; failures during the
     * transfer arrive through the listener's onError instead.
     */
    override fun onHandleWork(intent: Intent) {
        val filePath = intent.getStringExtra("file_path")
        val file = File(filePath)
        val fileUid = intent.getStringExtra("assignment_id")
        try {
            uploadFile(filePath, fileUid)
        } catch (e: Exception) {
            e.printStackTrace()
            error(e.localizedMessage)
            showNotification("Upload failed")
            // Inside run the manager is the innermost receiver, so sendBroadcast here is the local
            // one and reaches only receivers registered with LocalBroadcastManager; the inner
            // intent shadows the job's intent.
            LocalBroadcastManager.getInstance(this).run {
                val intent = Intent("com.brasaren.language:BROADCAST_UPDATE_FILE")
                // The generic error text is the default. Connection refusals and both timeout
                // types map to msg_no_internet, and an unresolved host maps to err_server_host, so
                // a SocketTimeoutException yields msg_no_internet.
                var msg = R.string.err_profile_image
                when (e) {
                    is ConnectException -> msg = com.brasaren.myelsalib.R.string.msg_no_internet
                    is SocketTimeoutException -> msg = com.brasaren.myelsalib.R.string.msg_no_internet
                    is TimeoutException -> msg = com.brasaren.myelsalib.R.string.msg_no_internet
                    is UnknownHostException -> msg = com.brasaren.myelsalib.R.string.err_server_host
                }
                intent.putExtra("com.brasaren.language:BUNDLE_KEY_MESSAGE", resString(msg))
                intent.putExtra("com.brasaren.language:BUNDLE_KEY_STATUS", 2)
                sendBroadcast(intent)
            }
        }
    }


    companion object {

        /**
         * Lets code outside an instance post through the private showNotification; every status
         * shares notification id 1001.
         */
        @JvmStatic
        fun postStatus(action:UploadAssignmentAttachmentService, status: String) {
            action.showNotification(status)
        }


        /**
         * JobIntentService expects every enqueue for one service class to use the same job id,
         * here 1001.
         */
        @JvmStatic
        fun enqueueUpload(context: Context, assignmentId: String, role: User.UserRole, path: String) {
            val intent = Intent().apply {
                putExtra("file_path", path)
                putExtra("assignment_id", assignmentId)
                putExtra("user_type", role.name)
            }
            enqueueWork(
                context,
                UploadAssignmentAttachmentService::class.java,
                1001,
                intent
            )
        }

    }
    /**
     * On Android O and later the channel must exist before posting, and re-creating it with the
     * same id on each call still leaves one channel. Posting under id 1001 every time replaces the
     * previous status instead of adding notifications.
     */
    private fun showNotification(status: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val nc = NotificationChannel("upload::channel", resString(R.string.channel_name_upload), NotificationManager.IMPORTANCE_LOW)
            nc.description = resString(R.string.channel_desc_upload)
            notificationManager.createNotificationChannel(nc)
        }
        val nBuilder =
            NotificationCompat.Builder(this, "upload::channel")
                .setContentTitle(resString(R.string.app_name))
                .setContentText(status)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_cloud_upload_white_24dp)

        notificationManager.notify(1001, nBuilder.build())
    }

    /**
     * user carries the assignment id from onHandleWork and returns in the success broadcast under
     * BUNDLE_KEY_USER. The method returns as soon as the transfer has been started.
     */
    private fun uploadFile(imagepath: String, user: String?) {
        UploadAssignmentAttachmentService.postStatus(this@UploadAssignmentAttachmentService,"Start Uploading....               0%")
        lateinit var transferUtility: TransferUtility;
        lateinit var file : File;


        // Number of concurrent threads to allow in TransferService
        val options = TransferUtilityOptions()
        options.setTransferThreadPoolSize(10);

        // Built per upload from the AWSMobileClient configuration. This runs outside the try
        // below, so a failure here propagates to onHandleWork's handler.
        transferUtility = TransferUtility.builder()
            .context(getApplicationContext())
            .awsConfiguration(AWSMobileClient.getInstance().configuration)
            .s3Client(AmazonS3Client(AWSMobileClient.getInstance()))
            .transferUtilityOptions(options)
            .build()


        try {
            file =File(imagepath)
            // The key keeps the file's name on the device under a folder of its own, so a later
            // upload of another file with the same name overwrites nothing.
            val key = "jdoe/" + UUID.randomUUID() + "/" + file.name
            val uploadObserver = transferUtility.upload(
                key,
                file)

            uploadObserver.setTransferListener(object: TransferListener {
                override fun onStateChanged(id: Int, state: TransferState) {
                    // Only COMPLETED is acted on; other states pass through without a broadcast,
                    // and failures are reported by onError.
                    if (TransferState.COMPLETED == state) {
                        val intent = Intent("com.brasaren.language:BROADCAST_UPDATE_FILE")
                        intent.putExtra(
                            "com.brasaren.language:BUNDLE_KEY_STATUS", 1
                        )
                        // Runs of whitespace in the file name become a single "+", so "my
                        // file.pdf" is sent as ".../jdoe/<folder>/my+file.pdf". The uploaded key
                        // itself keeps the spaces.
                        intent.putExtra("com.brasaren.language:BUNDLE_KEY_FILE_URL", "http://files.example/"+key.replace("\\s+".toRegex(), "+"))
                        intent.putExtra("com.brasaren.language:BUNDLE_KEY_FILE_NAME", "")
                        intent.putExtra("com.brasaren.language:BUNDLE_KEY_FILE_SIZE","0")
                        intent.putExtra("com.brasaren.language:BUNDLE_KEY_USER", user)
                        intent.putExtra(
                            "com.brasaren.language:BUNDLE_KEY_MESSAGE", resString(R.string.msg_file_update)
                        )
                        LocalBroadcastManager.getInstance(applicationContext)
                            .sendBroadcast(intent)
                    }
                }

                override fun onProgressChanged(id: Int, current: Long, total: Long) {
                    // Truncating percentage: 512 of 2048 bytes gives 25. With total 0 and current
                    // 0 the float division gives NaN, which toInt turns into 0. A nonzero current
                    // over a zero total gives infinity and Int.MAX_VALUE, which is shown as
                    // completed.
                    val done = (current / total.toFloat() * 100).toInt()

                    if(done<100)
                        UploadAssignmentAttachmentService.postStatus(this@UploadAssignmentAttachmentService,"Uploading....               $done%")
                    else
                        UploadAssignmentAttachmentService.postStatus(this@UploadAssignmentAttachmentService,"Upload Completed....        $done%")

                }

                // Reports every transfer error the same way, with the generic err_profile_image
                // text and status 2. Unlike onHandleWork's handler, it does not map network errors
                // to their own messages.
                override fun onError(id: Int, ex: Exception) {
                    ex.printStackTrace()
                    Log.e("MyTag","${ex.localizedMessage}${ex.message} id ${id} ex = ${ex.toString()}")
                    showNotification("Upload failed")
                    val intent = Intent("com.brasaren.language:BROADCAST_UPDATE_FILE")
                    intent.putExtra("com.brasaren.language:BUNDLE_KEY_MESSAGE", resString(R.string.err_profile_image))
                    intent.putExtra("com.brasaren.language:BUNDLE_KEY_STATUS", 2)
                    LocalBroadcastManager.getInstance(applicationContext)
                        .sendBroadcast(intent)

                }

            })
            // Instead of attaching a listener, the state can also be polled from the observer.
            if (uploadObserver.state == TransferState.COMPLETED) {
            }
        }
        catch (ex: Exception){
            // Errors from creating the file or starting the transfer end here and produce no
            // broadcast.
            Toast.makeText(this@UploadAssignmentAttachmentService, ex.toString(), Toast.LENGTH_SHORT).show()
        }

    }

}
