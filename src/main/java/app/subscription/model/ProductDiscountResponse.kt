/*
 * Price and percent are nullable, so a missing figure reads as null rather than zero.
 */
package app.subscription.model

/** The server's price and discount for one product. */
class ProductDiscountResponse(val responseList: Discount = Discount()) {
    class Discount(
        val discountFlag: String = "",
        val discountPercent: Float? = null,
        val price: Float? = null
    )
}
