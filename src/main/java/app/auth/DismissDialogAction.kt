package app.auth

object DismissDialogAction:((d.c.a.a)->Unit) {
    /**
     * Only closes the dialog and triggers nothing else.
     */
    override fun invoke(dialog: d.c.a.a) {
        dialog.dismiss()
    }
}
