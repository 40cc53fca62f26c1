/*
 * Handles a tap on a list dialog entry: it looks up the adapter's assessment at that position,
 * toasts its title and dismisses the dialog.
 */
package app.assignment.detail

import app.util.ViewUtils
import com.afollestad.materialdialogs.MaterialDialog

internal class ItemClickHandler(private val adapter: ContentAssessmentAdapter) : Function3<MaterialDialog, Int, String, Unit> {
    override fun invoke(d: MaterialDialog, position: Int, text: String) {
        val item = adapter.contentAssessments[position]
        ViewUtils.showToast(adapter, "Open assessment with ${item.title}")
        d.dismiss()
    }
}
