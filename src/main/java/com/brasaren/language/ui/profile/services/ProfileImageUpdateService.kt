/*
 * Uploads a new profile image in the background and reports the outcome by local broadcast.
 * enqueueImageUpdate puts the image path into an intent and queues the work under job id 3030.
 * onHandleWork then turns the path into a multipart part, sends it synchronously with the user id
 * and stored username, stores the returned image URL and marks the profile as updated. Receivers
 * of the BROADCAST_UPDATE_PROFILE_IMAGE action get status 1 with the URL and a message on success,
 * or status 2 with only an error message.
 */
package com.brasaren.language.ui.profile.services

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.core.app.JobIntentService
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.brasaren.language.R

import app.core.main.features.account.ApiProvider
import app.core.main.features.account.SessionUtils

import java.io.File
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

import common.android.ui.view.ext.appPreferences
import common.android.ui.view.ext.getPreference
import app.util.string as getStringRes

import org.json.JSONObject

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import timber.log.Timber

class ProfileImageUpdateService : JobIntentService() {
    companion object {
        fun enqueueImageUpdate(context: Context, imagePath: String) {
            val extras = Intent()
            extras.putExtra("com.brasaren.language:EXTRA_PROFILE_IMAGE_PATH", imagePath)
            JobIntentService.enqueueWork(context, ProfileImageUpdateService::class.java, 3030, extras)
        }
    }

    override fun onHandleWork(intent: Intent) {
        val imagePath: String = intent.getStringExtra("com.brasaren.language:EXTRA_PROFILE_IMAGE_PATH")
        val fileUri = Uri.parse(imagePath)
        val file = File(fileUri.path)
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val filePart = MultipartBody.Part.createFormData("file", file.name, requestFile)

        try {
            val service = ApiProvider.instance.createService()
            val userId = SessionUtils.getUserId(this)
            // execute() blocks, which is acceptable here because onHandleWork runs on a background
            // thread. The username comes from the "preference::profile" store and is empty when
            // unset.
            val response = service.uploadProfileImage(userId.toString(), 1.toString(), this.getPreference("preference::profile", "prefKeyUsername", ""), filePart).execute()
            val rawResponse = response.body()?.string()
            Timber.d(rawResponse)

            // A missing body, or one without attributes.contentPath, throws here and is reported
            // through the catch branch.
            val jObj = JSONObject(rawResponse)
            val jAttr = jObj.getJSONObject("attributes")
            val imageURL = jAttr.getString("contentPath")
            val session = SessionUtils(this)
            session.saveProfileImage(imageURL)

            appPreferences().profile().setUpdated(true)

            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("com.brasaren.language:BROADCAST_UPDATE_PROFILE_IMAGE").apply {
                putExtra("com.brasaren.language:BUNDLE_KEY_STATUS", 1)
                putExtra("com.brasaren.language:BUNDLE_KEY_PROFILE_IMAGE_URL", imageURL)
                putExtra("com.brasaren.language:BUNDLE_KEY_MESSAGE", getStringRes(R.string.msg_profile_image_update))
            })

        } catch (e: Exception) {
            Timber.e(e)
            // Connection and timeout errors map to the no-internet message, and an unknown host
            // maps to the server-host message. Any other error keeps the generic upload error.
            var errorMessage = R.string.err_profile_image
            if (e is ConnectException) {
                errorMessage = com.brasaren.myelsalib.R.string.msg_no_internet
            } else if (e is SocketTimeoutException || e is TimeoutException) {
                errorMessage = com.brasaren.myelsalib.R.string.msg_no_internet
            } else if (e is UnknownHostException) {
                errorMessage = com.brasaren.myelsalib.R.string.err_server_host
            }
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("com.brasaren.language:BROADCAST_UPDATE_PROFILE_IMAGE").apply {
                putExtra("com.brasaren.language:BUNDLE_KEY_STATUS", 2)
                putExtra("com.brasaren.language:BUNDLE_KEY_MESSAGE", getStringRes(errorMessage))
            })

        }
    }

    interface ImageUpdateListener {
        fun onUpdateSucceeded(profileKey: String, profileImageUrl: String)

        fun onUpdateFailed(message: String)
    }
}
