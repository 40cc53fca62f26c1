package app.assignment.detail2

import d.c.a.a

/**
 * Stateless, so one shared instance can be used for any dialog that only needs closing.
 */
object DismissDialogAction : (a) -> Unit {
    override fun invoke(dialog: a) {
        dialog.dismiss()
    }
}
