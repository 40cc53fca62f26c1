// Stand-in for AsyncExpandableList's AsyncExpandableListView: a RecyclerView of group headers; tapping a header
// asks the callbacks to load the group's children, tapping again removes them. Fields keep the library's names.
package com.ericliu.asyncexpandablelist.async

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ericliu.asyncexpandablelist.CollectionView

class AsyncExpandableListView<T1, T2> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    /** The groups shown. */
    var mInventory: CollectionView.Inventory<T1, T2> = CollectionView.Inventory()

    /** The adapter. */
    val mAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder> = GroupAdapter()

    /** Header holders and the group ordinal each shows. */
    val mOnGroupStateChangeListeners: MutableMap<AsyncHeaderViewHolder, Int> = HashMap()

    /** Ordinal of the group expanding or expanded last, -1 for none. */
    var expandedGroupOrdinal: Int = -1

    private var callbacks: AsyncExpandableListViewCallbacks<T1, T2>? = null

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = mAdapter
    }

    fun setCallbacks(callbacks: AsyncExpandableListViewCallbacks<T1, T2>) {
        this.callbacks = callbacks
    }

    internal fun toggleGroup(holder: AsyncHeaderViewHolder) {
        val ordinal = holder.groupOrdinal
        val group = mInventory.groups.getOrNull(ordinal) ?: return
        if (group.itemCount() > 0) {
            val start = mInventory.firstItemPosition(group)
            val count = group.itemCount()
            group.items.clear()
            mAdapter.notifyItemRangeRemoved(start, count)
            if (expandedGroupOrdinal == ordinal) expandedGroupOrdinal = -1
            holder.onGroupCollapsed()
        } else {
            expandedGroupOrdinal = ordinal
            holder.onGroupStartExpending()
            callbacks?.onStartLoadingGroup(ordinal)
        }
    }

    /** View types: 2 * ordinal for a group's header, 2 * ordinal + 1 for its children. */
    private inner class GroupAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = mInventory.rowCount()

        override fun getItemViewType(position: Int): Int {
            var start = 0
            mInventory.groups.forEachIndexed { ordinal, group ->
                if (position == start) return 2 * ordinal
                if (position <= start + group.itemCount()) return 2 * ordinal + 1
                start += 1 + group.itemCount()
            }
            throw IndexOutOfBoundsException("position $position")
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val cb = callbacks ?: throw IllegalStateException("setCallbacks was not called")
            val ordinal = viewType / 2
            return if (viewType % 2 == 0) cb.newCollectionHeaderView(parent.context, ordinal, parent)
                .also { mOnGroupStateChangeListeners[it] = ordinal }
            else cb.newCollectionItemView(parent.context, ordinal, parent)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val cb = callbacks ?: return
            val ordinal = getItemViewType(position) / 2
            val group = mInventory.groups[ordinal]
            if (holder is AsyncHeaderViewHolder) cb.bindCollectionHeaderView(context, holder, ordinal, group.headerItem)
            else cb.bindCollectionItemView(context, holder, ordinal, group.items[position - mInventory.firstItemPosition(group)])
        }
    }
}
