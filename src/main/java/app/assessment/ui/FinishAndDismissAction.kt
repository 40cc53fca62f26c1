/*
 * Closes the screen and its dialog together when the dialog action fires.
 */
package app.assessment.ui

import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.language.ui.assessment.AssessmentActivity
import kotlin.jvm.internal.Lambda

internal class FinishAndDismissAction (private val activity: AssessmentActivity) : Lambda<Unit>(1),
    Function1<MaterialDialog, Unit> {
    override fun invoke(dialog: MaterialDialog) {
        activity.finish()
        // Dismissing here keeps the dialog from outliving the finishing activity.
        dialog.dismiss()
    }

}
