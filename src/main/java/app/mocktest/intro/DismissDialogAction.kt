/*
 * A reusable dialog action that only dismisses the MaterialDialog it is given.
 */
package app.mocktest.intro

import com.afollestad.materialdialogs.MaterialDialog

object DismissDialogAction : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
    }

}
