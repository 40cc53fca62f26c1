// Stand-in for AWS S3's TransferUtility (com.amazonaws:aws-android-sdk-s3): upload(key, file) posts the
// file as multipart to <server_url>UploadImagesAndVideos/s3 (the server stand-in) on the calling thread,
// then reports progress and state to the listener set on the returned observer.
package com.amazonaws.mobileconnectors.s3.transferutility

import android.content.Context
import app.core.network.ServerConfig
import com.amazonaws.mobile.config.AWSConfiguration
import com.amazonaws.services.s3.AmazonS3Client
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import java.io.File
import java.io.IOException

class TransferUtility private constructor() {

    /**
     * Every setter ignores its argument, whereas the SDK builder uses the context, the
     * configuration and the client.
     */
    class Builder {
        fun context(context: Context) = this
        fun awsConfiguration(configuration: AWSConfiguration?) = this
        fun s3Client(client: AmazonS3Client) = this
        fun transferUtilityOptions(options: TransferUtilityOptions) = this
        fun build() = TransferUtility()
    }

    fun upload(key: String, file: File): TransferObserver {
        val observer = TransferObserver(++lastId, file.length())
        try {
            val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("key", key)
                .addFormDataPart("file", file.name, RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build()
            val request = Request.Builder().url(ServerConfig.baseUrl + "UploadImagesAndVideos/s3").post(body).build()
            ServerConfig.client.newCall(request).execute().use { if (!it.isSuccessful) throw IOException("upload failed: HTTP ${it.code()}") }
            observer.finish(TransferState.COMPLETED, null)
        } catch (e: Exception) {
            observer.finish(TransferState.FAILED, e)
        }
        return observer
    }

    companion object {
        private var lastId = 0
        @JvmStatic fun builder() = Builder()
    }
}

/** Holds the outcome of one upload; a listener set afterwards is told it at once. */
class TransferObserver(val id: Int, val bytesTotal: Long) {
    var state: TransferState = TransferState.IN_PROGRESS
        private set
    private var error: Exception? = null

    internal fun finish(state: TransferState, error: Exception?) {
        this.state = state
        this.error = error
    }

    fun setTransferListener(listener: TransferListener) {
        error?.let { listener.onError(id, it) }
        // Progress is reported once, at full size and only on success, while the SDK reports it as
        // the bytes are sent.
        if (state == TransferState.COMPLETED) listener.onProgressChanged(id, bytesTotal, bytesTotal)
        listener.onStateChanged(id, state)
    }
}
