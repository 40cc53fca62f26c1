/*
 * First step of the rating flow: it only routes Yes and Not really to the hosting RatingListener,
 * which shows the follow-up dialog.
 */
package com.brasaren.language.ui.rating

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.afollestad.materialdialogs.MaterialDialog

/**
 * Asks whether the user enjoys the app: yes leads to the store request, no to the feedback offer,
 * later asks again after more launches ("prefs_rating" remindmelater).
 */
class RatingDialog : DialogFragment() {
    interface RateListener

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // If the host is not a RatingListener, Yes and Not really call nothing.
        val listener = activity as? RatingListener
        val prefs = requireContext().getSharedPreferences("prefs_rating", 0)
        return MaterialDialog(requireContext()).apply {
            title(text = "Enjoying the app?")
            positiveButton(text = "Yes") { listener?.showHigherRatingDialog() }
            negativeButton(text = "Not really") { listener?.showLowerRatingDialog() }
            // Later also resets "launch_count" to 0 while setting "remindmelater", so counting
            // starts again from zero.
            neutralButton(text = "Later") { prefs.edit().putBoolean("remindmelater", true).putLong("launch_count", 0).apply() }
        }
    }

    companion object {
        const val TAG = "RatingDialog"
    }
}
