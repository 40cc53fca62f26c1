/*
 * Implements the dialog callback function type, so an instance can be passed wherever a
 * (MaterialDialog) -> Unit lambda is expected.
 */
package app.main.language.feature.communication.activitylevel

import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.language.ui.communication.assessment.AssessmentCommunicationActivity

/** "Yes" of the leave-assessment dialog: closes the dialog and the assessment. */
class BackConfirmListener(private val activity: AssessmentCommunicationActivity) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        // The dialog is dismissed before the activity finishes.
        dialog.dismiss()
        activity.finish()
    }
}
