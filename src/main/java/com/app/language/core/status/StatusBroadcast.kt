/*
 * Sends ACTION_CONTENT_COMPLETED through LocalBroadcastManager, so only receivers in this process
 * that registered there for that exact action string get it.
 */
package com.app.language.core.status

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/** Tells open screens that a content status was posted as completed (called as `k.a(context).sendCompleted()`). */
class StatusBroadcast(private val context: Context) {
    fun sendCompleted() = LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ACTION_CONTENT_COMPLETED))

    companion object {
        const val ACTION_CONTENT_COMPLETED = "com.brasaren.language:ACTION_CONTENT_COMPLETED"
    }
}
