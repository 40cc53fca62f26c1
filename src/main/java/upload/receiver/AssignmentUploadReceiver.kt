/*
 * Turns an upload result broadcast into calls on the assignment upload listener, with status 1
 * treated as success and any other status as an error.
 */
package upload.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.brasaren.language.ui.upload.service.UploadAssignmentService

class AssignmentUploadReceiver(
    private val listener: UploadAssignmentService.AssignmentUploadListener
) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.let {
            // A missing status extra defaults to 2, so the broadcast is reported as an error.
            val status = it.getIntExtra("com.brasaren.language:BUNDLE_KEY_STATUS", 2)
            // The message extra must be present for any status, because !! throws when it is
            // absent.
            val message = it.getStringExtra("com.brasaren.language:BUNDLE_KEY_MESSAGE")!!
            // Status 1 carries the uploaded file's details; any other status is reported as an error
            if (status == 1) {
                // These extras can be null and are passed on unchanged.
                val downloadUrl = it.getStringExtra("com.brasaren.language:BUNDLE_KEY_FILE_URL")
                val fileName = it.getStringExtra("com.brasaren.language:BUNDLE_KEY_FILE_NAME")
                val fileSize = it.getStringExtra("com.brasaren.language:BUNDLE_KEY_FILE_SIZE")

                listener.onSuccess(downloadUrl, fileName, fileSize, message)
            } else {
                listener.onUploadError(message)
            }
        }
    }

}
