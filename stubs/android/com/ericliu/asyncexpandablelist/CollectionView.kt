// Stand-in for AsyncExpandableList's CollectionView, kept only for its nested types: Inventory (the groups, each a
// header item with the children loaded so far) and InventoryGroup (one such group).
package com.ericliu.asyncexpandablelist

class CollectionView private constructor() {

    class Inventory<T1, T2>() {

        val groups: MutableList<InventoryGroup<T1, T2>> = ArrayList()

        constructor(other: Inventory<T1, T2>) : this() {
            groups.addAll(other.groups)
        }

        /** Flat list position of the first child of [group] (headers and loaded children before it, plus its header). */
        fun firstItemPosition(group: InventoryGroup<T1, T2>): Int {
            var position = 0
            for (g in groups) {
                position++
                if (g === group) return position
                position += g.itemCount()
            }
            return -1
        }

        /** Rows shown: each group's header and its loaded children. */
        internal fun rowCount(): Int = groups.sumOf { 1 + it.itemCount() }
    }

    /** A group: [headerItem] is the header item, [items] the children loaded so far. */
    class InventoryGroup<T1, T2>(val headerItem: T1, val items: MutableList<T2> = ArrayList()) {
        /** Number of children. */
        fun itemCount(): Int = items.size
    }
}
