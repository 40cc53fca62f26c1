/*
 * Plain data carriers for the fee screens: the activities and months the server offers, and the
 * Transaction object that a recorded payment is posted as.
 */
package com.app.language.ui.fees

/** A fee-paying activity of a student with its fee. */
class FeeActivity(val id: String = "", val name: String = "", val fee: String? = null)

class FeeMonth(val id: Int = 0)

/** A fee payment recorded by the institute. */
class Transaction {
    var activityId: Int = 0
    var date: String = ""
    var institutionId: Int = 0
    var timestamp: Long = 0
    var paymentMode: String = ""
    var monthId: Int = 0
    var amount: Int = 0
    var studentId: Int = 0
}
