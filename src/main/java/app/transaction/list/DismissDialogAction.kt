/*
 * Negative-button handler with the same effect: it closes the given dialog.
 */
package app.transaction.list

import com.afollestad.materialdialogs.MaterialDialog

object DismissDialogAction : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
    }
}
