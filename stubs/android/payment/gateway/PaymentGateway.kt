// Stand-in for the payment gateway's checkout SDK (no registry here serves one). It opens no
// checkout and takes no money: every payment answers "cancelled" (not paid) unless a test set
// [nextResult] for the one payment it makes itself.
package payment.gateway

import android.app.Activity

object PaymentGateway {
    class Result(val paid: Boolean, val paymentId: String?, val status: String)

    /** Set by a test only; used once. */
    @Volatile
    var nextResult: Result? = null

    val requests = mutableListOf<Pair<String, String>>()

    fun pay(activity: Activity, productId: String, amount: String, callback: (Result) -> Unit) {
        requests.add(productId to amount)
        val result = nextResult ?: Result(false, null, "cancelled")
        nextResult = null
        activity.runOnUiThread { callback(result) }
    }
}
