/*
 * Dialog callback that only closes the dialog it is given.
 */
package app.assignment.detail2

import com.afollestad.materialdialogs.MaterialDialog

object DismissDialogAction : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
    }
}
