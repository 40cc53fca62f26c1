/*
 * Finishes the payment screen and dismisses its dialog when the dialog action fires.
 */
package app.fees.payment

import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.language.ui.feesmanagement.RecordPaymentActivity
import kotlin.jvm.internal.Lambda

internal class FinishOnDismissAction (private val activity: RecordPaymentActivity) : Lambda<Unit>(1),
        Function1<MaterialDialog, Unit> {

    override fun invoke(dialog: MaterialDialog) {
        activity.finish()
        // The dismissal keeps the dialog from outliving the finishing activity.
        dialog.dismiss()
    }
}
