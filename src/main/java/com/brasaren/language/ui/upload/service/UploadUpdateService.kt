/*
 * Uploads one local file to the image upload endpoint for the session user, as a multipart part
 * named files. enqueueUpload puts the path in an intent and hands it to JobIntentService under job
 * id 3040. onHandleWork then makes a blocking call on a worker thread and reads attributes.status
 * from the JSON reply. A success status broadcasts status 1 with the first responseList entry's
 * path, name and size. Any other status, parse error or network error broadcasts status 2 with a
 * message chosen from the exception type.
 */
package com.brasaren.language.ui.upload.service

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.JobIntentService
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.core.language.features.profile.data.api.ImageUploadApi
import app.core.language.features.session.SessionUtils
import timber.log.Timber
import com.brasaren.language.R
import o.a.b.b.g.k
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject
import java.io.File
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

class UploadUpdateService : JobIntentService() {


    interface FileUploadListener {
        fun onSuccess(
            imageUrl: String,
            imageName: String,
            size: String,
            path: String
        )

        fun onError(errorMessage: String)
    }

    companion object {

        /**
         * Start service to upload file.
         */
        fun enqueueUpload(context: Context, imagePath: String) {
            val upload = Intent()
            upload.putExtra("com.brasaren.language:EXTRA_FILE_PATH", imagePath)

            // JobIntentService needs the same job id for every enqueue of this class. The intent
            // needs no component, since enqueueWork targets the class.
            enqueueWork(context, UploadUpdateService::class.java, 3040, upload)
        }
    }

    override fun onHandleWork(intent: Intent) {
        // A missing extra throws here, outside the try, so no failure broadcast is sent.
        val filePath = intent.getStringExtra("com.brasaren.language:EXTRA_FILE_PATH")!!

        val fileUri = Uri.parse(filePath)
        val file = File(fileUri.path)

        // The file is not read here. OkHttp streams it when the request is written, so an
        // unreadable file fails inside execute and is caught.
        val fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val filePart = MultipartBody.Part.createFormData("files", file.name, fileBody)

        try {
            val service = ImageUploadApi.factory!!.get()
            val response = service!!.uploadImage(SessionUtils.getUserId(this).toString(), filePart).execute()
            val responseJSON = response.body()?.string()
            Timber.d(responseJSON)

            val jsonObject = JSONObject(responseJSON)
            // getJSONObject throws if attributes is missing, so such a reply is reported as a
            // failure.
            val statusJSON = jsonObject.getJSONObject("attributes")
            val responseStatus = statusJSON.optString("status")

            // A non-success status is reported as failure through the handler below.
            if (responseStatus.equals("success", ignoreCase = true)) {
                val dataArray = jsonObject.optJSONArray("responseList")
                // Only the first entry is used. A missing array or an empty one throws at the !!,
                // which is reported as a failure.
                val data = dataArray!!.optJSONObject(0)
                val filePath = data!!.optString("FilePath")
                val fileName = data.optString("FileName")
                val size = data.optString("FileSize")

                val localBroadcastManager = LocalBroadcastManager.getInstance(this)
                val intent = Intent("com.brasaren.language:BROADCAST_UPDATE_FILE")
                intent.putExtra("com.brasaren.language:BUNDLE_KEY_STATUS", 1)
                intent.putExtra("com.brasaren.language:BUNDLE_KEY_FILE_URL", filePath)
                intent.putExtra("com.brasaren.language:BUNDLE_KEY_FILE_NAME", fileName)
                intent.putExtra("com.brasaren.language:BUNDLE_KEY_FILE_SIZE", size)
                intent.putExtra("com.brasaren.language:BUNDLE_KEY_MESSAGE", k.d(this, R.string.msg_file_update))
                localBroadcastManager.sendBroadcast(intent)
            } else {
                throw Exception("Upload status: $responseStatus")
            }

        } catch (e: Exception) {
            Timber.e(e)

            val localBroadcastManager = LocalBroadcastManager.getInstance(this)
            val intent = Intent("com.brasaren.language:BROADCAST_UPDATE_FILE")
            intent.putExtra("com.brasaren.language:BUNDLE_KEY_STATUS", 2)
            // Same mapping as the assignment upload: connection and timeout errors give the
            // no-internet text, and an unknown host gives the server-host error.
            var resourceId = R.string.err_profile_image
            if (e is ConnectException) {
                resourceId = com.brasaren.myelsalib.R.string.msg_no_internet
            } else if (e is SocketTimeoutException) {
                resourceId = com.brasaren.myelsalib.R.string.msg_no_internet
            } else if (e is TimeoutException) {
                resourceId = com.brasaren.myelsalib.R.string.msg_no_internet
            } else if (e is UnknownHostException) {
                resourceId = com.brasaren.myelsalib.R.string.err_server_host
            }

            intent.putExtra("com.brasaren.language:BUNDLE_KEY_MESSAGE", k.d(this, resourceId))
            localBroadcastManager.sendBroadcast(intent)
        }
    }
}
