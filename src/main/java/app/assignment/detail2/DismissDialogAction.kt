package app.assignment.detail2

import com.afollestad.materialdialogs.MaterialDialog as a

/**
 * Stateless, so one shared instance can be used for any dialog that only needs closing.
 */
object DismissDialogAction : (a) -> Unit {
    override fun invoke(dialog: a) {
        dialog.dismiss()
    }
}
