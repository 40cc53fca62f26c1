/*
 * A stateless callable that dismisses whichever MaterialDialog it is given.
 */
package app.assignment.attachment

import com.afollestad.materialdialogs.MaterialDialog

object DismissSheetAction : (MaterialDialog) -> Unit {
    override operator fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
    }
}
