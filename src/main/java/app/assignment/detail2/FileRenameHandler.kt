/*
 * Passes a dialog's text input, converted to a String, to submitTitle on the SubmitHost's fragment
 * along with the dialog itself.
 */
package app.assignment.detail2

import com.afollestad.materialdialogs.MaterialDialog

class FileRenameHandler(
    private val owner: AssignmentDetailFragment.SubmitHost
) : (MaterialDialog, CharSequence) -> Unit {
    override fun invoke(materialDialog: MaterialDialog, charSequence: CharSequence) {
        owner.fragment.submitTitle(
            materialDialog,
            charSequence.toString()
        )
    }
}
