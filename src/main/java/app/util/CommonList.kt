/*
 * Fills a shared list layout from an Rx Single. The spinner starts before subscribing, the work
 * runs on the io scheduler, and both outcomes arrive on the main thread, where the spinner stops.
 * The subscription joins the caller's CompositeDisposable, so disposing it drops a late result
 * instead of updating the views.
 */
package app.util

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brasaren.language.R
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

/**
 * Loads [items] into this common list layout: refreshing while it runs, then the list from [adapterFor], and
 * [emptyText] when the list is empty or the call fails (the no-internet message for a network error).
 */
fun <T> View.loadCommonList(items: Single<List<T>>, emptyText: Int, disposables: CompositeDisposable, adapterFor: (List<T>) -> RecyclerView.Adapter<*>) {
    val refresh = findViewById<SwipeRefreshLayout>(R.id.commonSwipeRefresh)
    val message = findViewById<TextView>(R.id.commonMessage)
    refresh.isRefreshing = true
    items.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ list ->
            refresh.isRefreshing = false
            findViewById<RecyclerView>(R.id.commonList).adapter = adapterFor(list)
            if (list.isEmpty()) message.show() else message.hide()
            // The text is set even while hidden, so after a successful load the message always
            // holds the empty text.
            message.setText(emptyText)
        }, {
            refresh.isRefreshing = false
            message.show()
            // IOException covers no-connection cases such as UnknownHostException or a socket
            // timeout; any other throwable shows the empty text.
            message.setText(if (it is java.io.IOException) R.string.msg_no_internet else emptyText)
        })
        .addTo(disposables)
}
