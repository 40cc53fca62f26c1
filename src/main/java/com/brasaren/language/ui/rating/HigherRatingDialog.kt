/*
 * Builds the store-rating prompt as a MaterialDialog. Both buttons set the "dontshowagain" flag in
 * the shared "prefs_rating" file before anything else.
 */
package com.brasaren.language.ui.rating

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.afollestad.materialdialogs.MaterialDialog

/** Asks a happy user to rate the app in the store; either answer stops the prompts. */
class HigherRatingDialog : DialogFragment() {
    interface HigherRatingListener

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val prefs = context.getSharedPreferences("prefs_rating", 0)
        return MaterialDialog(context).apply {
            title(text = "Rate us")
            message(text = "Would you rate the app in the store?")
            positiveButton(text = "Rate now") {
                prefs.edit().putBoolean("dontshowagain", true).apply()
                try {
                    // Opens this package's store page through a market: link. If no app can handle
                    // it, the exception is swallowed and nothing else happens, but the flag stays
                    // set.
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName)))
                } catch (ignored: ActivityNotFoundException) {
                }
            }
            negativeButton(text = "No, thanks") { prefs.edit().putBoolean("dontshowagain", true).apply() }
        }
    }
}
