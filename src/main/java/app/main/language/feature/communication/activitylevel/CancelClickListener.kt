/*
 * A stateless dialog callback that only dismisses, so one shared object serves every dialog.
 */
package app.main.language.feature.communication.activitylevel

import com.afollestad.materialdialogs.MaterialDialog

object CancelClickListener : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) = dialog.dismiss()
}
