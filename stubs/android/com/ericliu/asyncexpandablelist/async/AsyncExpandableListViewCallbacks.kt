// Stand-in for AsyncExpandableList's AsyncExpandableListViewCallbacks.
package com.ericliu.asyncexpandablelist.async

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

interface AsyncExpandableListViewCallbacks<T1, T2> {
    /** Loads the children of a group that starts expanding. */
    fun onStartLoadingGroup(groupOrdinal: Int)

    /** Creates a group header holder. */
    fun newCollectionHeaderView(context: Context?, groupOrdinal: Int, parent: ViewGroup): AsyncHeaderViewHolder

    /** Binds a group header. */
    fun bindCollectionHeaderView(context: Context?, holder: AsyncHeaderViewHolder, groupOrdinal: Int, headerItem: T1)

    /** Creates a child holder. */
    fun newCollectionItemView(context: Context?, groupOrdinal: Int, parent: ViewGroup): RecyclerView.ViewHolder

    /** Binds a child. */
    fun bindCollectionItemView(context: Context?, holder: RecyclerView.ViewHolder?, groupOrdinal: Int, item: T2)
}
