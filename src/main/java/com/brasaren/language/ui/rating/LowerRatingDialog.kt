/*
 * Builds the feedback offer as a MaterialDialog and sets the "dontshowagain" flag in
 * "prefs_rating" on either answer.
 */
package com.brasaren.language.ui.rating

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.afollestad.materialdialogs.MaterialDialog

/** Offers an unhappy user to send feedback by mail; either answer stops the prompts. */
class LowerRatingDialog : DialogFragment() {
    interface Listener

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The host activity sends the mail. If the host is not a RatingListener, the positive
        // button only sets the flag.
        val listener = activity as? RatingListener
        val prefs = requireContext().getSharedPreferences("prefs_rating", 0)
        return MaterialDialog(requireContext()).apply {
            title(text = "Tell us more")
            message(text = "Would you send us your feedback?")
            positiveButton(text = "Send feedback") {
                prefs.edit().putBoolean("dontshowagain", true).apply()
                listener?.sendFeedbackEmail()
            }
            negativeButton(text = "No, thanks") { prefs.edit().putBoolean("dontshowagain", true).apply() }
        }
    }
}
