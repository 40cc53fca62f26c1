/*
 * Defines callbacks with empty default bodies, so implementers override only what they use. It
 * also holds a fixed board list, which the companion object exposes a second time.
 */
package app.register.select

/** A screen that lets the user pick a board, then a class of that board. */
interface FilterOptions {
    fun openBoardLink(board: String) {}
    fun openClassBoard(board: String, whichClass: String) {}
    fun onBoardSelected(board: String, whichClass: String) {}
    fun showBoardMessage(board: String) {}

    /** The boards a profile can name, and the classes of each. */
    object Boards {
        private val boards = listOf("CBSE", "ICSE", "State Board")

        fun getBoards(): List<String> = boards
        /**
         * Returns "1" to "12" whatever board is passed.
         */
        fun getClasses(board: String): List<String> = (1..12).map { it.toString() }
        fun filtersFor(whichClass: String): List<String> = boards
    }

    companion object {
        fun getBoards(): List<String> = Boards.getBoards()
        fun getClasses(board: String): List<String> = Boards.getClasses(board)
    }
}

typealias Boards = FilterOptions.Boards
