/*
 * Dialog callback that only dismisses the MaterialDialog it receives.
 */
package app.assignment.detail2

import com.afollestad.materialdialogs.MaterialDialog

object CloseDialogAction : Function1<MaterialDialog, Unit> {
    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
    }
}
