/*
 * A dialog button action that asks the fragment to create content, then closes the dialog.
 */
package app.assignment.detail

import com.afollestad.materialdialogs.MaterialDialog

internal class CameraDialogAction(private val fragment: CreateContentFragment) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        fragment.createContent()
        dialog.dismiss()
    }
}
