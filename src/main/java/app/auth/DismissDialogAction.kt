/*
 * Dialog action that only dismisses the dialog, shared as a single object.
 */
package app.auth

object DismissDialogAction:((com.afollestad.materialdialogs.MaterialDialog)->Unit) {
    override fun invoke(dialog: com.afollestad.materialdialogs.MaterialDialog) {
        dialog.dismiss()
    }
}
