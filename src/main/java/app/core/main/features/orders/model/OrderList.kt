/*
 * Order record read by Gson and passed between screens as a Parcelable. Its five strings are
 * written and read back in one fixed order: id, product, amount, status, date.
 */
package app.core.main.features.orders.model

import android.os.Parcel
import android.os.Parcelable

/** One purchase of the user as the server lists it. */
class OrderList(
    val orderId: String? = null,
    val productName: String? = null,
    val amount: String? = null,
    val status: String? = null,
    val orderDate: String? = null
) : Parcelable {
    /**
     * Null fields print as "null", since string templates don't skip them.
     */
    fun summary() = "$productName  ₹$amount\n$orderDate · $status"

    override fun writeToParcel(dest: Parcel, flags: Int) =
        listOf(orderId, productName, amount, status, orderDate).forEach { dest.writeString(it) }

    override fun describeContents() = 0

    class Response(val responseList: List<OrderList>? = null)

    companion object CREATOR : Parcelable.Creator<OrderList> {
        /**
         * Reads must follow writeToParcel's order exactly, or fields swap.
         */
        override fun createFromParcel(p: Parcel) =
            OrderList(p.readString(), p.readString(), p.readString(), p.readString(), p.readString())
        override fun newArray(size: Int) = arrayOfNulls<OrderList>(size)
    }
}
