package app.admission.student.ui

import com.brasaren.language.ui.newadmission.AdmissionPaymentActivity

class FinishAndDismissHandler(private val activity: AdmissionPaymentActivity) : Function1<d.c.a.a, Unit> {
    override fun invoke(dialog: d.c.a.a) {
        // Finishes the activity before dismissing, so the dialog closes along with the screen it
        // came from.
        activity.finish()
        dialog.dismiss()
    }
}
