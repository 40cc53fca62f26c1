package app.transaction.list

import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasaren.language.R
import com.brasaren.language.common.base.BaseFragment
import app.payment.model2.PaymentRecord
import app.util.hide
import app.util.inflate
import app.util.show
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.common_list.*
import kotlinx.android.synthetic.main.item_transaction.view.*
import java.text.SimpleDateFormat
import java.util.LinkedList

class PendingPaymentFragment : BaseFragment() {
    private val disposables = CompositeDisposable()
    private var items: ArrayList<PaymentRecord> = arrayListOf()

    override fun getMenu(): Int {
        return 0
    }

    override fun getLayout(): Int {
        return R.layout.common_list
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    override fun onDestroyView() = super.onDestroyView()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        commonSwipeRefresh.isRefreshing = false
        commonSwipeRefresh.isEnabled = false

        // Throws if the fragment was created without a "responseList" parcelable list, since the
        // non-null assertion has no fallback.
        items = arguments?.getParcelableArrayList<PaymentRecord>("responseList")!!
        inputSearch.hide()
        commonList.setHasFixedSize(true)
        commonList.layoutManager = LinearLayoutManager(this.context)
        commonList.adapter = HistoryAdapter()
        val adapter = getAdapter()
        // Both lists are refilled from the arguments because the adapter was created empty;
        // sourceItems is what filtering searches, filteredAssignments is what is shown.
        adapter.filteredAssignments.clear()
        adapter.filteredAssignments.addAll(items)
        adapter.sourceItems.clear()
        adapter.sourceItems.addAll(items)
        adapter.notifyDataSetChanged()
    }

    fun getAdapter(): HistoryAdapter {
        return commonList.adapter as HistoryAdapter
    }

    /**
     * Rows come from filteredAssignments; sourceItems keeps the unfiltered data for the filter to
     * search.
     */
    class HistoryAdapter(data: ArrayList<PaymentRecord> = ArrayList()) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

        var searchTerm: String? = null
        val filteredAssignments = LinkedList<PaymentRecord>()
        val sourceItems: ArrayList<PaymentRecord> = data

        init {
            this.filteredAssignments.addAll(sourceItems)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return HistoryViewHolder(parent.inflate(R.layout.item_transaction))
        }

        class HistoryViewHolder(v: View) : RecyclerView.ViewHolder(v)

        override fun getItemCount(): Int = filteredAssignments.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val content = filteredAssignments[position]
            holder as HistoryViewHolder
            holder.itemView.activityName.text = content.teacherName
            val formatter = SimpleDateFormat("yyyy-MM-dd")
            // Only the date part before "T" is parsed with the "yyyy-MM-dd" pattern, so any time
            // or zone suffix in createdAt is dropped; a value that does not match throws and fails
            // the bind.
            val createdDate = formatter.parse(content.createdAt.split("T")[0])
            holder.itemView.purpose.text  = content.purpose
            val date = DateFormat.format("dd", createdDate) as String
            val month = DateFormat.format("MMM", createdDate) as String
            val year = DateFormat.format("yyyy", createdDate) as String
            holder.itemView.tvstatus.hide()
            holder.itemView.tvPaymentLink.hide()
            // Each row always shows the pay button and hides status and link, since every record
            // in this list is pending.
            holder.itemView.pay.show()
            // A new listener is bound per bind so a recycled row pays for its current record, not
            // an earlier one.
            holder.itemView.pay.setOnClickListener(PayClickListener(holder, content))
            // For "2023-04-07T10:00" this shows "07 Apr 2023", with the month abbreviation
            // following the device locale.
            holder.itemView.date.text = "$date $month $year"
            holder.itemView.activity_amount.text = " ₹" + content.amount.toString()
            holder.itemView.phoneNo.text = content.teacherPhoneNumber
        }

        override fun getFilter(): Filter {
            return object : Filter() {
                override fun performFiltering(constraint: CharSequence?): FilterResults {
                    val result = FilterResults()
                    // An empty constraint becomes null, so clearing the search restores the full
                    // source list below.
                    searchTerm = constraint?.toString()?.takeIf { it.isNotEmpty() }

                    if (searchTerm == null || searchTerm!!.isEmpty()) {
                        // Hands back sourceItems itself, not a copy; publishResults then copies it
                        // into filteredAssignments.
                        result.values = sourceItems
                        result.count = sourceItems.size
                        return result
                    }

                    val list = ArrayList<PaymentRecord>()

                    // Keeps buyers whose name contains the search term, ignoring case
                    sourceItems.forEach {
                        // Records with a null or empty buyerName never match a non-empty search
                        // term.
                        if (!it.buyerName.isNullOrEmpty()) {
                            if (it.buyerName.toLowerCase().contains(searchTerm!!.toLowerCase())) {
                                list.add(it)
                            }
                        }
                    }

                    result.values = list
                    result.count = list.size
                    return result
                }

                @Suppress("UNCHECKED_CAST")
                override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                    // The cast assumes performFiltering always returns an ArrayList of
                    // PaymentRecord, which both of its branches do.
                    val newList = results?.values as ArrayList<PaymentRecord>?

                    filteredAssignments.clear()
                    filteredAssignments.addAll(newList!!)
                    notifyDataSetChanged()
                }
            }
        }
    }

    companion object {}
}
