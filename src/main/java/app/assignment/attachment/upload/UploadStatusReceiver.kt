/*
 * Turns upload status broadcasts into calls on an upload callback. Status 1 reports the uploaded
 * file's URL, name, size, message and user. Any other status reports an error carrying only the
 * message.
 */
package app.assignment.attachment.upload

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.brasaren.language.ui.assignment.teachercontent.UploadAssignmentAttachmentService

class UploadStatusReceiver(
    private val listener: UploadAssignmentAttachmentService.UploadCallback
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) return

        // A broadcast without a status extra defaults to 2, so it takes the error path.
        val status = intent.getIntExtra("com.brasaren.language:BUNDLE_KEY_STATUS", 2)

        // Both outcomes need the message; the !! throws if the broadcast lacks it.
        val message = intent.getStringExtra("com.brasaren.language:BUNDLE_KEY_MESSAGE")!!

        // Status 1 means the upload succeeded
        if (status == 1) {
            val url = intent.getStringExtra("com.brasaren.language:BUNDLE_KEY_FILE_URL")
            val name =
                intent.getStringExtra("com.brasaren.language:BUNDLE_KEY_FILE_NAME")
            val size =
                intent.getStringExtra("com.brasaren.language:BUNDLE_KEY_FILE_SIZE")
            val user = intent.getStringExtra("com.brasaren.language:BUNDLE_KEY_USER")

            // A missing user is sent as an empty string. A missing url, name or size is passed on
            // as null.
            if (user != null)
                listener.onFileUploaded(url, name, size, message, user)
            else
                listener.onFileUploaded(url, name, size, message, "")
        } else
            listener.onUploadError(message)
    }
}
