// Stand-in for the payment gateway's checkout SDK (no registry here serves one). It opens no
// checkout and takes no money: every payment answers "cancelled" (not paid) unless a test set
// [nextResult] for the one payment it makes itself. As the real gateway does, it reports a paid
// payment to the server (the stand-in's "gateway/payment") before answering.
package payment.gateway

import android.app.Activity
import app.core.network.ServerConfig
import app.session.SessionUtils
import com.google.gson.JsonObject
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import kotlin.concurrent.thread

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
        if (result.paid) report(SessionUtils.getUserId(activity).toString(), productId, result.paymentId)
        activity.runOnUiThread { callback(result) }
    }

    private fun report(userId: String, productId: String, paymentId: String?) {
        val payment = JsonObject().apply {
            addProperty("userId", userId)
            addProperty("productId", productId)
            addProperty("paymentId", paymentId)
        }
        val request = Request.Builder().url(ServerConfig.baseUrl + "gateway/payment")
            .post(RequestBody.create(MediaType.get("application/json"), payment.toString())).build()
        thread { runCatching { ServerConfig.client.newCall(request).execute().close() } }.join()
    }
}
