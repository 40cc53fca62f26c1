/*
 * A function object for MaterialDialog callbacks. Invoking it dismisses the dialog, then finishes
 * the activity.
 */
package app.language.main.ui.communication.assessment

import android.app.Activity
import com.afollestad.materialdialogs.MaterialDialog

/** Leaves the assessment: closes the dialog and the screen. */
class ExitAssessmentAction(private val activity: Activity) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
        activity.finish()
    }
}
