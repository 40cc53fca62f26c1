// Stand-in for AsyncExpandableList's AsyncHeaderViewHolder: a group header that expands or collapses its group
// when tapped. Its three callbacks keep the library's names (onGroupStartExpending is spelt as the library spells it).
package com.ericliu.asyncexpandablelist.async

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class AsyncHeaderViewHolder(v: View, val groupOrdinal: Int, listView: AsyncExpandableListView<*, *>) :
    RecyclerView.ViewHolder(v) {

    init {
        v.setOnClickListener { listView.toggleGroup(this) }
    }

    /** The group's children have been loaded and shown. */
    abstract fun onGroupExpanded()

    /** The group starts expanding (children are being loaded). */
    abstract fun onGroupStartExpending()

    /** The group has collapsed. */
    abstract fun onGroupCollapsed()
}
