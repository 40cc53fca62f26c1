/*
 * Models the server's subscription reply: a result status plus data entries, each holding a list
 * of plans. Only displayDate is mutable.
 */
package app.subscription

/** One plan of the user, as the server lists it; planCode "y" means the server holds it active. */
class Subscription(
    val id: Long = 0,
    val planCode: String = "",
    val productCode: String? = null,
    var displayDate: String = "",
    val startDate: Long = 0
) {
    class Response(val result: Result = Result(), val data: List<Data> = emptyList()) {
        class Result(val status: String = "") {
            /**
             * Compares ignoring case, so "SUCCESS" also counts.
             */
            fun isSuccessful() = status.equals("success", true)
        }

        class Data(val subscriptions: List<Subscription> = emptyList())
    }
}
