/*
 * Runs as the submit dialog's callback. It marks the activity busy, then hands a BuildDialogAction
 * to Anko's doAsync so that work runs off the main thread.
 */
package app.lang.learning.feature.assessment

import app.assessment.ui.BuildDialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.language.ui.assessment.AssessmentActivity
import org.jetbrains.anko.doAsync

/** Submit confirmed: score the answers off the main thread, then show the result. */
class ConfirmSubmitAction(private val activity: AssessmentActivity) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        // Set first, so the busy state shows before the background work begins.
        activity.isProcessing(true)
        activity.doAsync(task = BuildDialogAction(activity))
    }
}
