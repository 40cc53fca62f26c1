/*
 * Parses comma-separated id text into integers for a caller's list.
 */
package app.helpers

object TextFormat {
    /** Adds the numeric id(s) in [ids] ("12" or "12,13") to [into]. */
    @JvmStatic
    fun addId(ids: String?, into: MutableList<Int>) {
        // Null does nothing. Parts are trimmed and non-numeric ones skipped. The list is appended
        // to, not cleared. For example, " 12, x,13" adds 12 and 13.
        ids?.split(",")?.mapNotNull { it.trim().toIntOrNull() }?.let { into.addAll(it) }
    }
}
