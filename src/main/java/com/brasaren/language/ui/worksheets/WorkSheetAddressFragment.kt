/*
 * Builds a text list at once and loads the user's addresses in the background. When they arrive,
 * it sets an adapter whose taps report the chosen address and its position to the host activity.
 */
package com.brasaren.language.ui.worksheets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.core.main.features.orders.TextRows
import app.core.main.features.orders.textList
import app.session.SessionUtils
import com.brasaren.language.R
import com.brasaren.language.ui.worksheets.model.WorkSheetAddress
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/** The user's delivery addresses; the host hears the one picked. */
class WorkSheetAddressFragment : Fragment() {
    interface Listener {
        fun onAddressSelected(address: WorkSheetAddress?, index: Int)
    }

    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        textList().also { list ->
            disposables.add(WorksheetApi.get().addresses(SessionUtils.getUserId(requireContext()).toString())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ answer ->
                    val addresses = answer.responseList.orEmpty()
                    // A null responseList gives an empty list. Rows show each address's summary,
                    // and the tap index maps straight back into the same list. The host must
                    // implement Listener, or the cast throws.
                    list.adapter = TextRows(addresses.map { it.summary() }) { (activity as Listener).onAddressSelected(addresses[it], it) }
                }, { Toast.makeText(context, R.string.err_no_internet, Toast.LENGTH_SHORT).show() }))
        }

    override fun onDestroyView() {
        // Clearing here stops a late reply from setting an adapter on a discarded list.
        disposables.clear()
        super.onDestroyView()
    }
}
