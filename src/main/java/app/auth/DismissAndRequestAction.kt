/*
 * Dialog action that calls uploadAttachment with 2 on the fragment, then dismisses the dialog.
 */
package app.auth

class DismissAndRequestAction(val fragment: CreateContentFragment): ((com.afollestad.materialdialogs.MaterialDialog)->Unit) {
    override fun invoke(dialog: com.afollestad.materialdialogs.MaterialDialog) {
        fragment.uploadAttachment(2)
        dialog.dismiss()
    }
}
