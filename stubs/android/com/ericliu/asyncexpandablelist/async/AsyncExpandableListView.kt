// Stand-in for AsyncExpandableList's AsyncExpandableListView: a RecyclerView of group headers; tapping a header
// asks the callbacks to load the group's children, tapping again removes them. Field names as callers use them.
package com.ericliu.asyncexpandablelist.async

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class AsyncExpandableListView<T1, T2> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    /** The groups shown. */
    var h: d.j.a.b.a<T1, T2> = d.j.a.b.a()

    /** The adapter. */
    val j: RecyclerView.Adapter<RecyclerView.ViewHolder> = GroupAdapter()

    /** Header holders and the group ordinal each shows. */
    val m: MutableMap<d.j.a.d.b, Int> = HashMap()

    /** Ordinal of the group expanding or expanded last, -1 for none. */
    var n: Int = -1

    private var callbacks: d.j.a.d.a<T1, T2>? = null

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = j
    }

    fun setCallbacks(callbacks: d.j.a.d.a<T1, T2>) {
        this.callbacks = callbacks
    }

    internal fun toggleGroup(holder: d.j.a.d.b) {
        val ordinal = holder.groupOrdinal
        val group = h.groups.getOrNull(ordinal) ?: return
        if (group.a() > 0) {
            val start = h.a(group)
            val count = group.a()
            group.c.clear()
            j.notifyItemRangeRemoved(start, count)
            if (n == ordinal) n = -1
            holder.c()
        } else {
            n = ordinal
            holder.b()
            callbacks?.c(ordinal)
        }
    }

    /** View types: 2 * ordinal for a group's header, 2 * ordinal + 1 for its children. */
    private inner class GroupAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = h.itemCount()

        override fun getItemViewType(position: Int): Int {
            var start = 0
            h.groups.forEachIndexed { ordinal, group ->
                if (position == start) return 2 * ordinal
                if (position <= start + group.a()) return 2 * ordinal + 1
                start += 1 + group.a()
            }
            throw IndexOutOfBoundsException("position $position")
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val cb = callbacks ?: throw IllegalStateException("setCallbacks was not called")
            val ordinal = viewType / 2
            return if (viewType % 2 == 0) cb.a(parent.context, ordinal, parent).also { m[it] = ordinal }
            else cb.b(parent.context, ordinal, parent)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val cb = callbacks ?: return
            val ordinal = getItemViewType(position) / 2
            val group = h.groups[ordinal]
            if (holder is d.j.a.d.b) cb.a(context, holder, ordinal, group.b)
            else cb.a(context, holder, ordinal, group.c[position - h.a(group)])
        }
    }
}
