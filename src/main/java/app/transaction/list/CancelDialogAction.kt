/*
 * Negative-button handler that only closes the dialog it is attached to.
 */
package app.transaction.list

import com.afollestad.materialdialogs.MaterialDialog

object CancelDialogAction : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
    }
}
