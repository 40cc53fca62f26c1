/*
 * Shows the order passed under "Orderlist" as five untappable text rows: id, product, amount with
 * a rupee sign, date and status.
 */
package app.core.main.features.orders.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.core.main.features.orders.TextRows
import app.core.main.features.orders.model.OrderList
import app.core.main.features.orders.textList

/** The fields of the order given as "Orderlist". */
class OrderDetailsFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        textList().also { list ->
            val order = requireArguments().getParcelable<OrderList>("Orderlist")
            list.adapter = TextRows(listOf("Order ${order?.orderId}", "${order?.productName}", "₹${order?.amount}",
                "${order?.orderDate}", "${order?.status}"))
        }
}
