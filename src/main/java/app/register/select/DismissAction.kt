/*
 * Stateless singleton dialog action that only dismisses the dialog passed to it.
 */
package app.register.select

import com.afollestad.materialdialogs.MaterialDialog

object DismissAction : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
    }
}
