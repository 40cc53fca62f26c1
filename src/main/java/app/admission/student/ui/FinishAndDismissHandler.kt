/*
 * Acts as a MaterialDialog callback that finishes the AdmissionPaymentActivity it holds and then
 * dismisses the dialog that triggered it. The finish call comes before the dismiss.
 */
package app.admission.student.ui

import com.brasaren.language.ui.newadmission.AdmissionPaymentActivity

class FinishAndDismissHandler(private val activity: AdmissionPaymentActivity) : Function1<com.afollestad.materialdialogs.MaterialDialog, Unit> {
    override fun invoke(dialog: com.afollestad.materialdialogs.MaterialDialog) {
        activity.finish()
        dialog.dismiss()
    }
}
