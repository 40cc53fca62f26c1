/*
 * Formats the current date and time with a caller's pattern through the app's Date extension.
 */
package app.common.util

import app.util.format
import java.util.Date

object FormatUtils {
    /** Today's date in [pattern]. */
    fun formatDate(pattern: String): String = Date().format(pattern)
}
