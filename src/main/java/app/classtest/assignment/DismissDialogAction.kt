/*
 * A reusable dialog callback that only dismisses the dialog it receives.
 */
package app.classtest.assignment

import com.afollestad.materialdialogs.MaterialDialog

object DismissDialogAction : Function1<MaterialDialog, Unit> {
    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
    }
}
