/*
 * Runs as a doAsync body. It reads the whole remote text at the fragment's content path into
 * memory, then passes the text to TextLoadCallback on the UI thread together with this loader's
 * views.
 */
package app.assignment.detail2

import android.widget.ProgressBar
import android.widget.TextView
import java.net.URL
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class TextFileLoader(
    private val fragment: ContentViewerFragment,
    val progressBar: ProgressBar,
    val textView: TextView
) : (AnkoAsyncContext<ContentViewerFragment>) -> Unit {
    override fun invoke(ankoAsyncContext: AnkoAsyncContext<ContentViewerFragment>) {
        // bufferedReader decodes as UTF-8. A malformed URL or a network failure throws here before
        // anything reaches the UI thread.
        val s = URL(fragment.mContentPath).openStream().bufferedReader().readText()

        ankoAsyncContext.uiThread(
            TextLoadCallback(
                this,
                s
            )
        )
    }
}
