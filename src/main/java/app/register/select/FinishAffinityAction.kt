/*
 * Dialog action that ignores the dialog itself and calls finishAffinity on the given owner
 * activity.
 */
package app.register.select

import app.register.OwnerActivity
import com.afollestad.materialdialogs.MaterialDialog

class FinishAffinityAction(private val owner: OwnerActivity) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        owner.finishAffinity()
    }
}
