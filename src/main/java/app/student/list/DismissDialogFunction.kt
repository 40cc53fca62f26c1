/*
 * A shared callback that only dismisses the dialog it is given.
 */
package app.student.list

import com.afollestad.materialdialogs.MaterialDialog

object DismissDialogFunction : (MaterialDialog) -> Unit {

    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
    }
}
