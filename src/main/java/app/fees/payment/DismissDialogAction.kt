/*
 * Dismisses the MaterialDialog passed in; being an object, one stateless instance serves all
 * callers.
 */
package app.fees.payment

import com.afollestad.materialdialogs.MaterialDialog
import kotlin.jvm.internal.Lambda

internal object DismissDialogAction : Lambda<Unit>(1), Function1<MaterialDialog, Unit> {

    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
    }

}
