/*
 * Formats a download's byte counts for display, picking one unit for both numbers from the total
 * alone; percent is another name for progress.
 */
package lang.app.core.feature.downloads

import java.text.DecimalFormat

/** Progress of one download: bytes so far of [totalBytes], as a percentage. */
class DownloadProgress {
    var totalBytes: Long = 0
    var downloadedBytes: Long = 0
    var progress: Int = 0
    var percent: Int
        get() = progress
        set(value) { progress = value }

    private val mb: Boolean get() = totalBytes >= 1024 * 1024

    /**
     * Example: a total of 2,097,152 bytes is at least 1 MiB, so 524,288 downloaded reads 0.5 of 2
     * MB with a "0.#" format; below 1 MiB both numbers are divided by 1024.
     */
    private fun scaled(bytes: Long): Double = if (mb) bytes / (1024.0 * 1024.0) else bytes / 1024.0

    fun unit(): String = if (mb) "MB" else "KB"
    fun downloadedText(format: DecimalFormat): String = format.format(scaled(downloadedBytes))
    fun totalText(format: DecimalFormat): String = format.format(scaled(totalBytes))
    fun sizeUnit() = unit()
    fun formatDownloaded(format: DecimalFormat) = downloadedText(format)
    fun formatTotal(format: DecimalFormat) = totalText(format)
}
