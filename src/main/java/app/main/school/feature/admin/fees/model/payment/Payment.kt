/*
 * Body types for fee payments: a PaymentRequest carries session, user, total and one PaymentEntry
 * per month, and a fee-structure lookup answers with a status and a FeeAmount.
 */
package app.main.school.feature.admin.fees.model.payment

import app.model.calendar.StatusInfo

class PaymentEntry {
    var feeAmount: Int = 0
    var amount: String = "0"
    var monthId: Int = 0
}

class PaymentRequest {
    var sessionId: String = ""
    var totalAmount: String = "0"
    var userId: Int = 0
    val entries: MutableList<PaymentEntry> = arrayListOf()
}

class FeeAmount(val amount: Int = 0)

class FeeStructureResponse(val attributes: StatusInfo? = null, val responseList: FeeAmount? = null)
