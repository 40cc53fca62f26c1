/*
 * Reads the upload broadcast's extras and turns them into one success or failure call on the
 * listener it was built with.
 */
package com.brasaren.language.ui.profile.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.brasaren.language.ui.profile.services.ProfileImageUpdateService

/** Passes the profile image upload's broadcast (status 1 success, 2 failure) to [listener]. */
class ProfileImageUploadReceiver(private val listener: ProfileImageUpdateService.ImageUpdateListener) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val message = intent.getStringExtra("com.brasaren.language:BUNDLE_KEY_MESSAGE") ?: ""
        // Only status 1 counts as success. A missing status reads as 0 and, like 2 or any other
        // value, goes to onUpdateFailed. Missing strings become empty.
        if (intent.getIntExtra("com.brasaren.language:BUNDLE_KEY_STATUS", 0) == 1) {
            listener.onUpdateSucceeded(intent.getStringExtra("com.brasaren.language:BUNDLE_KEY_PROFILE_IMAGE_URL") ?: "", message)
        } else {
            listener.onUpdateFailed(message)
        }
    }
}
