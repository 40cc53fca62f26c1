/*
 * Two-level filter tree for spinners: boards hold their classes as child filters, and each entry
 * is shown by its name.
 */
package app.filter

import app.register.select.FilterOptions

/** A board (with its classes) or a class, as the filter spinners list it. */
class SearchFilter(val name: String, val classes: ArrayList<SearchFilter> = ArrayList()) {
    override fun toString() = name

    companion object {
        /**
         * Builds one board entry per board name, each holding its own classes.
         */
        fun getBoards(): ArrayList<SearchFilter> = FilterOptions.getBoards().mapTo(ArrayList()) { board ->
            SearchFilter(board, FilterOptions.getClasses(board).mapTo(ArrayList()) { SearchFilter(it) })
        }
    }
}
