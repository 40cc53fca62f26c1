/*
 * Closes whatever MaterialDialog it is given when it is invoked as a one-argument callback, and
 * does nothing else.
 */
package app.admission.student.ui

object DismissHandler : Function1<com.afollestad.materialdialogs.MaterialDialog, Unit> {
    override fun invoke(dialog: com.afollestad.materialdialogs.MaterialDialog) {
        dialog.dismiss()
    }
}
