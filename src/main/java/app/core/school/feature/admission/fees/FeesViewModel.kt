/*
 * A pure renaming layer. Each property reads the parent fee view model's data, and each method
 * passes its arguments unchanged to the parent's fetch or save call, keeping no state of its own.
 */
package app.core.school.feature.admission.fees

import app.core.school.feature.admission.fees.data.payment.FeeRequest

/** The admission screen's names for the fee view model of the fee records. */
class FeesViewModel : app.main.school.feature.admin.fees.FeesViewModel() {
    val feeMapData get() = feeStructures
    val monthsData get() = months
    val feesData get() = feeStructure
    val saveData get() = saveResult
    fun loadFees(instituteId: String) = fetchFeeStructures(instituteId)
    fun loadMonths() = fetchMonths()
    fun loadFeesFor(instituteId: String, amount: String, className: String?) = fetchFeeStructureFor(instituteId, amount, className)
    fun saveFees(request: FeeRequest) = savePayment(request)
}
