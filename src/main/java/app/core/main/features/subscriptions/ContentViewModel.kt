/*
 * Loads the user's subscriptions when the list view is created. It shows one row per plan: the
 * product code, an active or inactive label, and the start date. The plans of every data entry are
 * merged into one list. A failure shows the no-internet toast and leaves the list empty, and the
 * request is dropped with the view.
 */
package app.core.main.features.subscriptions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.core.main.features.orders.TextRows
import app.core.main.features.orders.textList
import app.session.SessionUtils
import app.subscription.SubscriptionService
import com.brasaren.language.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.text.DateFormat
import java.util.Date

/** The subscriptions screen (a Fragment, as its host uses it): the plans the server lists for the user. */
class ContentViewModel : Fragment() {
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        textList().also { list ->
            disposables.add(SubscriptionService.get().getUserSubscriptions(SessionUtils.getUserId(requireContext()).toString())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    val plans = response.data.flatMap { it.subscriptions }
                    list.adapter = TextRows(plans.map {
                        "${it.productCode}  ${if (it.planCode == "y") "active" else "inactive"}\n" +
                            DateFormat.getDateInstance().format(Date(it.startDate))
                    })
                }, { Toast.makeText(context, R.string.err_no_internet, Toast.LENGTH_SHORT).show() }))
        }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }
}
