/*
 * Dialog callback with the same body as CloseDialogAction: it dismisses the given dialog.
 */
package app.assignment.detail2

import com.afollestad.materialdialogs.MaterialDialog

object DismissDialogAction2 : Function1<MaterialDialog, Unit> {
    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
    }
}
