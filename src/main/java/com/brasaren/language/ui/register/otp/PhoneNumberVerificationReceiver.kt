/*
 * Listens for SMS Retriever broadcasts and relays a timeout to the rest of the app as a local
 * broadcast with the action "broadcast_action_number_verification". The TIMEOUT status code goes
 * in that intent under SmsRetriever.EXTRA_STATUS, so a local listener reads it with the same key.
 * Intents with other actions, including a null intent, are ignored.
 */
package com.brasaren.language.ui.register.otp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

class PhoneNumberVerificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent?.action) {
            val extras = intent.extras
            val status = extras?.get(SmsRetriever.EXTRA_STATUS) as Status

            when (status.statusCode) {
                CommonStatusCodes.SUCCESS -> {
                    extras.get(SmsRetriever.EXTRA_SMS_MESSAGE)
                }
                CommonStatusCodes.TIMEOUT -> {
                    val localBroadcastReceiver = LocalBroadcastManager.getInstance(context!!)
                    val intent = Intent("broadcast_action_number_verification")
                    intent.putExtra(SmsRetriever.EXTRA_STATUS, CommonStatusCodes.TIMEOUT)
                    localBroadcastReceiver.sendBroadcast(intent)
                }
            }
        }
    }

}
