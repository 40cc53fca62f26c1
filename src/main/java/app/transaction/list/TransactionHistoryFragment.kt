/*
 * Shows a fixed list of payment records, handed in as fragment arguments, in a RecyclerView with
 * pull-to-refresh and the search box turned off. newInstance stores the records in a Bundle under
 * "responseList", and onViewCreated reads them back into the adapter. The adapter keeps two lists:
 * allItems, the full set, and filteredItems, which every position and count is read from. Its
 * filter narrows allItems by buyer name and publishes the result into filteredItems. Each row's
 * payment id opens a share chooser through ShareClickListener.
 */
package app.transaction.list

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment2
import app.payment.model2.PaymentRecord
import app.transaction.list.TransactionHistoryFragment.HistoryAdapter.HistoryViewHolder
import app.util.hide
import app.util.inflate
import app.util.show
import com.brasaren.language.R
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.common_list.*
import kotlinx.android.synthetic.main.item_transaction.view.*
import java.text.SimpleDateFormat
import java.util.LinkedList

class TransactionHistoryFragment : BaseFragment2() {

    companion object {
        fun newInstance(items: List<PaymentRecord>?) = TransactionHistoryFragment().apply {
            arguments = Bundle().apply { putParcelableArrayList("responseList", ArrayList(items.orEmpty())) }
        }
    }

    private var transactions: ArrayList<PaymentRecord> = arrayListOf()
    private val disposables = CompositeDisposable()

    override fun getLayout() = R.layout.common_list
    override fun getMenu() = 0

    /**
     * The cast only works after onViewCreated has set the adapter; before that, adapter is null
     * and the cast fails.
     */
    fun getAdapter() = commonList.adapter as HistoryAdapter

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        commonSwipeRefresh.isRefreshing = false
        commonSwipeRefresh.isEnabled = false

        // Requires arguments set by newInstance; without the "responseList" key the !! throws.
        transactions = arguments?.getParcelableArrayList<PaymentRecord>("responseList")!!

        inputSearch.hide()

        commonList.setHasFixedSize(true)
        commonList.layoutManager = LinearLayoutManager(context)
        commonList.adapter = HistoryAdapter()
        // Clearing first keeps each record once even if this runs again on the same adapter.
        getAdapter().filteredItems.clear()
        getAdapter().filteredItems.addAll(transactions)
        getAdapter().allItems.clear()
        getAdapter().allItems.addAll(transactions)
        getAdapter().notifyDataSetChanged()

    }

    class HistoryAdapter(data: ArrayList<PaymentRecord> = arrayListOf()) : RecyclerView.Adapter<HistoryViewHolder>(),
        Filterable {

        /**
         * allItems is the constructor's list itself, not a copy, and is the source every filter
         * pass reads.
         */
        val allItems = data
        /**
         * filteredItems backs getItemCount and onBindViewHolder, so positions always index this
         * list.
         */
        val filteredItems = LinkedList<PaymentRecord>()
        private var searchTerm: String? = null

        init {
            filteredItems.addAll(allItems)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
            return HistoryViewHolder(parent.inflate(R.layout.item_transaction))
        }

        override fun getItemCount() = filteredItems.size

        override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {


            val item = filteredItems[position]


            holder.itemView.activityName.text = item.teacherName
            val format = SimpleDateFormat("yyyy-MM-dd")
            // Only the text before the first "T" is parsed with the pattern yyyy-MM-dd; text not
            // in that form makes parse throw.
            val date = format.parse(item.createdAt.split("T")[0])

            holder.itemView.purpose.text = item.purpose
            // The "dd" pattern gives the two-digit day of the month.
            val dayOfTheWeek = android.text.format.DateFormat.format("dd", date) as String
            val monthString = android.text.format.DateFormat.format("MMM", date) as String // Jun
            val year = android.text.format.DateFormat.format("yyyy", date) as String // 2013


            holder.itemView.tvstatus.hide()


            holder.itemView.tvPaymentLink.show()
            holder.itemView.tvPaymentLink.text = item.paymentId.toString()
            // A new listener is set on each bind, so a recycled view shares the record it shows
            // now.
            holder.itemView.tvPaymentLink.setOnClickListener(ShareClickListener(holder,item))


            // Rendered as day, short month, year, separated by spaces.
            holder.itemView.date.text = "$dayOfTheWeek $monthString $year"
            holder.itemView.activity_amount.text = " ₹" + item.amount.toString()
            holder.itemView.phoneNo.text = item.teacherPhoneNumber

        }

        override fun getFilter(): Filter {
            return object : Filter() {

                override fun performFiltering(term: CharSequence?): FilterResults {
                    val resultsFilter = FilterResults()

                    // An empty term is treated like null, so clearing the search restores the full
                    // list.
                    searchTerm = if (term != null && term.isNotEmpty()) {
                        term.toString()
                    } else {
                        null
                    }

                    // With no term, allItems itself is returned; publishResults copies it into the
                    // separate filteredItems, so clearing that list leaves allItems intact.
                    val filtered = if (searchTerm.isNullOrEmpty()) {
                        allItems
                    } else {
                        arrayListOf<PaymentRecord>().also { showed ->
                            allItems.forEach {
                                // Records with a null or empty buyerName never match; the match is
                                // a lowercase substring test, so term "AB" matches buyer "xabc".
                                if (!it.buyerName.isNullOrEmpty() &&
                                    it.buyerName.toLowerCase()
                                        .contains(searchTerm!!.toLowerCase())
                                ) {
                                    showed.add(it)
                                }
                            }
                        }
                    }

                    resultsFilter.values = filtered
                    resultsFilter.count = filtered.size
                    return resultsFilter
                }

                @Suppress("UNCHECKED_CAST")
                override fun publishResults(term: CharSequence?, result: FilterResults?) {
                    // performFiltering always sets values to a list, so the !! holds for results
                    // from this filter.
                    val filtered = result?.values as ArrayList<PaymentRecord>?
                    filteredItems.clear()
                    filteredItems.addAll(filtered!!)
                    // A full refresh is used because the filtered contents can change in any way.
                    notifyDataSetChanged()
                }
            }
        }

        class HistoryViewHolder(v: View) : RecyclerView.ViewHolder(v)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
