/*
 * Holds the payment mode strings and the host callback that purchase screens use: onModeSelected
 * carries a mode with its product, and onProductSelected carries a product alone.
 */
package app.learning.client.features.subscription

import app.learning.data.model.ActivityModel

/** How a plan is bought: the product, then the payment mode ("payment_mode_coupon" or online). */
object SubscriptionSelector {
    const val MODE_COUPON = "payment_mode_coupon"
    const val MODE_ONLINE = "payment_mode_online"

    interface Listener {
        fun onModeSelected(mode: String, dashboard: ActivityModel)
        fun onProductSelected(product: ActivityModel)
    }
}
