package app.admission.student.ui

import com.brasaren.language.ui.newadmission.AdmissionPaymentActivity

/**
 * Passes only the selected month strings on to the activity; the dialog and the selected indices
 * are ignored.
 */
class MonthSelectionHandler(private val owner: AdmissionPaymentActivity.MonthSelectionOwner) : Function3<d.c.a.a, IntArray, List<String>, Unit> {
    override fun invoke(dialog: d.c.a.a, selectedIndices: IntArray, month: List<String>) {
        AdmissionPaymentActivity.applySelectedMonths(owner.activity, month)
    }
}
