/*
 * Shows a searchable list of payment records that arrive in the fragment arguments under
 * "responseList". Each edit of the search box is delayed 300 ms on an Rx Observable and then
 * assigned on the main thread to mSearchTerm. That property hands the term to the adapter's
 * Filter, which matches buyer names against the adapter's full list and publishes the matches into
 * the list the RecyclerView shows. The adapter keeps allItems as the source and filteredItems as
 * the visible rows, so addData must fill allItems before a search has anything to match.
 */
package app.transaction.list

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment2 as BaseFragment
import app.payment.model2.PaymentRecord
import io.reactivex.rxkotlin.addTo
import app.util.hide
import app.util.inflate
import app.util.show
import com.brasaren.language.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.common_list.*
import kotlinx.android.synthetic.main.item_transaction.view.*
import java.text.SimpleDateFormat
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates

class SearchableTransactionsFragment : BaseFragment() {

    /**
     * Replaced in onViewCreated by the argument list, which is then handed to the adapter through
     * addData.
     */
    private var transactions: ArrayList<PaymentRecord> = ArrayList()

    // Applies the search term to the adapter whenever it changes
    private var mSearchTerm: String by Delegates.observable("") { _, oldValue, newValue ->
        when {
            // An empty term restores the full list synchronously, so clearing the box never waits
            // on a background filter pass; an empty pass is still queued so it publishes last.
            newValue.isEmpty() -> {
                with(adapter) {
                    filteredItems.clear()
                    filteredItems.addAll(allItems)
                    searchQuery = null
                    notifyDataSetChanged()
                }
                adapter.filter.filter(newValue)
            }
            // A non-empty term is filtered only when the adapter has data and the term differs
            // from the last one ignoring case, so changing "ram" to "Ram" starts no new pass.
            !adapter.allItems.isEmpty() && !oldValue.equals(newValue, true) -> {
                adapter.filter.filter(newValue)
            }
        }
    }
    /**
     * Holds the delayed search subscriptions. Clearing them in onDestroyView cancels any delay
     * still running, so no term reaches the adapter after the view is gone.
     */
    private val disposables = CompositeDisposable()

    /**
     * Reads and casts the list's adapter on every access, so it only works after onViewCreated has
     * attached a HistoryAdapter.
     */
    val adapter: HistoryAdapter
        get() = commonList.adapter as HistoryAdapter

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    override fun getMenu(): Int = 0

    override fun getLayout(): Int = R.layout.common_list

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        commonSwipeRefresh.isRefreshing = false
        commonSwipeRefresh.isEnabled = false
        // Throws if the argument is missing, because of the non-null assertion.
        transactions = arguments?.getParcelableArrayList("responseList")!!

        inputSearch.show()
        inputSearch.hint = "Search Students...."
        inputSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every keystroke schedules its own delayed emission and earlier ones are not
                // cancelled, so each intermediate text is still assigned about 300 ms after it was
                // typed.
                Observable.just(s.toString()).delay(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
                    mSearchTerm = it
                }.addTo(disposables)
            }

        })

        commonList.setHasFixedSize(true)
        commonList.layoutManager = LinearLayoutManager(context)
        // The adapter is attached before addData runs, because the adapter getter reads it back
        // from commonList.
        commonList.adapter = HistoryAdapter()
        adapter.addData(transactions)
    }

    /**
     * Keeps allItems as the unfiltered source and filteredItems as the rows that are bound and
     * counted.
     */
    class HistoryAdapter(val allItems: ArrayList<PaymentRecord> = ArrayList()) : RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder>(), Filterable {

        val filteredItems = LinkedList<PaymentRecord>()
        var searchQuery: String? = null

        init {
            filteredItems.addAll(allItems)
        }

        /**
         * Both lists are reset to newData, so any search term that was active is not reapplied
         * until the text changes again.
         */
        fun addData(newData: List<PaymentRecord>) {
            filteredItems.clear()
            filteredItems.addAll(newData)
            allItems.clear()
            allItems.addAll(newData)
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = filteredItems.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
            return HistoryViewHolder(parent.inflate(R.layout.item_transaction))
        }

        override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
            val transactionRecord = filteredItems[position]
            with(holder.itemView) {

                activityName.text = transactionRecord.buyerName
                // The text before the first "T" in createdAt must be in yyyy-MM-dd form, or parse
                // throws ParseException while the row is bound.
                val sdf = SimpleDateFormat("yyyy-MM-dd").parse(transactionRecord.createdAt.split("T")[0])
                purpose.text = transactionRecord.purpose
                val date = DateFormat.format("dd", sdf) as String
                val month = DateFormat.format("MMM", sdf) as String
                val year = DateFormat.format("yyyy", sdf) as String
                tvstatus.text = "Status: ${transactionRecord.status}"
                // Both branches are needed because recycled rows keep the visibility set by their
                // previous record.
                if (transactionRecord.paymentStatus != null)
                    tvPaymentLink.hide()
                else
                    tvPaymentLink.show()

                // A new listener is set on each bind, so a recycled row shares the record now at
                // its position.
                tvPaymentLink.setOnClickListener(ShareLinkListener(holder, transactionRecord))

                // Joins the day, short month name and four-digit year with spaces.
                this.date.text = "$date $month $year"
                activity_amount.text = " \u20B9" + transactionRecord.amount.toString()
                phoneNo.text = transactionRecord.phone
            }
        }

        class HistoryViewHolder(view: View) : RecyclerView.ViewHolder(view)

        /**
         * Android runs performFiltering on a worker thread and publishResults on the main thread,
         * so searchQuery is written off the main thread.
         */
        private class HistoryFilter(val adapter: HistoryAdapter) : Filter() {

            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val result = FilterResults()
                // A null or empty constraint gives a null searchQuery, and the result is then the
                // allItems list itself.
                adapter.searchQuery = if (constraint != null && constraint.isNotEmpty()) constraint.toString() else null
                when {
                    adapter.searchQuery.isNullOrEmpty() -> {
                        result.values = adapter.allItems
                        result.count = adapter.allItems.size
                    }
                    else -> {
                        val filtered = ArrayList<PaymentRecord>()
                        adapter.allItems.forEach {
                            // A case-insensitive substring match: "ram" matches both "Sriram" and
                            // "RAMESH", and records with a null or empty buyer name never match.
                            if (!it.buyerName.isNullOrEmpty() && it.buyerName.toLowerCase().contains(adapter.searchQuery!!.toLowerCase())) {
                                filtered.add(it)
                            }
                        }
                        result.values = filtered
                        result.count = filtered.size
                    }
                }

                return result
            }

            /**
             * performFiltering always sets values, so the assertion below holds. The visible rows
             * are replaced in full, followed by a full redraw.
             */
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                @Suppress("UNCHECKED_CAST")
                val filtered = results?.values as ArrayList<PaymentRecord>?
                with(adapter) {
                    filteredItems.clear()
                    filteredItems.addAll(filtered!!)
                    notifyDataSetChanged()
                }
            }
        }

        private val historyFilter = HistoryFilter(this)

        override fun getFilter(): Filter {
            // One shared Filter, so later filter requests supersede earlier pending ones and
            // passes run one at a time.
            return historyFilter
        }
    }

    companion object
}
