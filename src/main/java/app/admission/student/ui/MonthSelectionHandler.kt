/*
 * Acts as a MaterialDialog multi-choice callback. It ignores the dialog and the selected indices
 * and passes only the list of chosen month strings, together with the owner's activity, to
 * AdmissionPaymentActivity.applySelectedMonths.
 */
package app.admission.student.ui

import com.brasaren.language.ui.newadmission.AdmissionPaymentActivity

class MonthSelectionHandler(private val owner: AdmissionPaymentActivity.MonthSelectionOwner) : Function3<com.afollestad.materialdialogs.MaterialDialog, IntArray, List<String>, Unit> {
    override fun invoke(dialog: com.afollestad.materialdialogs.MaterialDialog, selectedIndices: IntArray, month: List<String>) {
        AdmissionPaymentActivity.applySelectedMonths(owner.activity, month)
    }
}
