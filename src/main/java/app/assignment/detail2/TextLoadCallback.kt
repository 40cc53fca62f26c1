/*
 * Runs on the UI thread with the downloaded text: it hides the spinner and shows the text in a
 * scrollable TextView, taking both views from its TextFileLoader.
 */
package app.assignment.detail2

import android.text.method.ScrollingMovementMethod
import app.util.ViewUtils

class TextLoadCallback(
    private val parent: TextFileLoader,
    private val text: String
) : (ContentViewerFragment) -> Unit {
    override fun invoke(fragmentContentViewerFragment: ContentViewerFragment) {
        ViewUtils.hide(parent.progressBar)
        // Lets the plain TextView scroll its own content, since it is not wrapped in a ScrollView.
        parent.textView.movementMethod = ScrollingMovementMethod()
        parent.textView.text = text
    }
}
