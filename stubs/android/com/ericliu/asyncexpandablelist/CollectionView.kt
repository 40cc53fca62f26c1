// Stand-in for AsyncExpandableList's CollectionView (name as its callers use it, d.j.a.b.a): groups, each a
// header item with the children loaded so far.
package d.j.a.b

class a<T1, T2>() {

    /** A group: [b] is the header item, [c] the children loaded so far. */
    class Group<T1, T2>(val b: T1, val c: MutableList<T2> = ArrayList()) {
        /** Number of children. */
        fun a(): Int = c.size
    }

    val groups: MutableList<Group<T1, T2>> = ArrayList()

    constructor(other: a<T1, T2>) : this() {
        groups.addAll(other.groups)
    }

    /** Flat list position of the first child of [group] (headers and loaded children before it, plus its header). */
    fun a(group: Group<T1, T2>): Int {
        var position = 0
        for (g in groups) {
            position++
            if (g === group) return position
            position += g.a()
        }
        return -1
    }

    internal fun itemCount(): Int = groups.sumOf { 1 + it.a() }
}
