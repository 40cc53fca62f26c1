package app.auth

class DismissAndRequestAction(val fragment: CreateContentFragment): ((d.c.a.a)->Unit) {
    /**
     * Calls uploadAttachment(2) first, then closes the dialog.
     */
    override fun invoke(dialog: d.c.a.a) {
        fragment.uploadAttachment(2)
        dialog.dismiss()
    }
}
