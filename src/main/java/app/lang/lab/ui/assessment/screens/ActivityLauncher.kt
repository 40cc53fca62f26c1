/*
 * Shows the given text in a MaterialDialog with an OK button, built on the caller's activity.
 */
package app.lang.lab.ui.assessment.screens

import android.app.Activity
import com.afollestad.materialdialogs.MaterialDialog

/** Shows the reading text the questions are about. */
object ActivityLauncher {
    fun launch(activity: Activity, text: String) {
        MaterialDialog(activity).show {
            message(text = text)
            positiveButton(android.R.string.ok)
        }
    }
}
