package app.assignment.detail2

import com.afollestad.materialdialogs.MaterialDialog as a

/**
 * Shared callback that closes the dialog and keeps no state.
 */
object CloseDialogAction : Function1<a, Unit> {
    override fun invoke(dialog: a) {
        dialog.dismiss()
    }
}
