/*
 * Dialog callback that only dismisses the dialog it is given.
 */
package app.gartavio.assessment

import com.afollestad.materialdialogs.MaterialDialog

object DismissDialogAction : (MaterialDialog) -> Unit {

    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
    }
}
