/*
 * Lists the signed-in user's orders. The request starts as soon as the list view is created. On
 * reply, each order becomes a summary row whose index maps back into the same list. A failure only
 * shows the no-internet toast and leaves the list empty.
 */
package app.core.main.features.orders

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.session.SessionUtils
import com.brasaren.language.R
import com.brasaren.language.ui.orderhistory.details.OrderHistoryDetailsActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/** The signed-in user's orders; a tap opens its details. */
class OrderListFragment : Fragment() {
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        textList().also { list ->
            disposables.add(OrdersApi.get().orders(SessionUtils.getUserId(requireContext()).toString())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    val orders = response.responseList.orEmpty()
                    // Rows and orders come from one list in one order, so the tapped index selects
                    // the right order.
                    list.adapter = TextRows(orders.map { it.summary() }) {
                        startActivity(Intent(requireContext(), OrderHistoryDetailsActivity::class.java).putExtra("Orderlist", orders[it]))
                    }
                }, { Toast.makeText(context, R.string.err_no_internet, Toast.LENGTH_SHORT).show() }))
        }

    override fun onDestroyView() {
        // Disposing here drops a reply that arrives after the view is gone.
        disposables.clear()
        super.onDestroyView()
    }
}
