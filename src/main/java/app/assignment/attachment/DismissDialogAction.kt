package app.assignment.attachment

import com.afollestad.materialdialogs.MaterialDialog as a

/**
 * Closes the dialog it is given and does nothing else.
 */
object DismissDialogAction : (a) -> Unit {
    override operator fun invoke(dialog: a) {
        dialog.dismiss()
    }
}
