package app.assignment.detail2

import com.afollestad.materialdialogs.MaterialDialog as a

/**
 * Stateless dialog callback that only dismisses the dialog, so one shared instance serves every
 * caller.
 */
object DismissDialogAction2 : Function1<a, Unit> {
    override fun invoke(dialog: a) {
        dialog.dismiss()
    }
}
