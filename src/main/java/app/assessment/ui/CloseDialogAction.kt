/*
 * Dismisses the MaterialDialog it is called with; one stateless instance serves every caller.
 */
package app.assessment.ui

import com.afollestad.materialdialogs.MaterialDialog
import kotlin.jvm.internal.Lambda

object CloseDialogAction : Lambda<Unit>(1), Function1<MaterialDialog, Unit> {

    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
    }
}
