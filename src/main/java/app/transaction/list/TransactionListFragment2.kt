/*
 * Fragment that shows a pull-to-refresh vertical list using the common_list layout. Everything is
 * wired in onViewCreated: the fragment registers itself as the refresh listener, and the list gets
 * a linear layout manager and a new TransactionAdapter. Rows are inflated from item_transaction,
 * and the row count comes from the adapter's data list.
 */
package app.transaction.list

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.exam.model.ExamDetail
import com.brasaren.language.R
import core.base.BaseFragment2
import kotlinx.android.synthetic.main.common_list.view.*
import app.util.ViewUtils

class TransactionListFragment2 : BaseFragment2(), SwipeRefreshLayout.OnRefreshListener {

     var transactions = ArrayList<ExamDetail>()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireView() throws if there is no view yet, which is why the wiring happens in
        // onViewCreated.
        requireView().commonSwipeRefresh.setOnRefreshListener(this)

        // A fixed size tells RecyclerView that adapter changes cannot change its own dimensions,
        // so it can skip re-measuring.
        requireView().commonList.setHasFixedSize(true)
        requireView().commonList.apply {
            layoutManager = LinearLayoutManager(this@TransactionListFragment2.context)
            // A new adapter is made each time the view is created, with the default empty list, so
            // it starts with zero rows.
            adapter = TransactionAdapter()
        }
    }

    override fun getLayout() = R.layout.common_list

    override fun onRefresh() {
    }

    override fun getMenu(): Int = 0


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * getItemCount returns data.size, so an empty list gives no rows and onBindViewHolder is never
     * called.
     */
    class TransactionAdapter(val data: ArrayList<ExamDetail> = ArrayList()) :
        RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder>() {

        override fun getItemCount() = data.size

        override fun onBindViewHolder(holder: TransactionViewHolder, position: Int) {
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransactionViewHolder {
            val view = ViewUtils.inflate(parent, R.layout.item_transaction)
            return TransactionViewHolder(view)
        }

        class TransactionViewHolder(v: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(v)
    }

}
