/*
 * Adapts a dialog list-selection callback: each pick builds a fresh ShowSelectionDialogAction for
 * the wallet screen and forwards the dialog, index and choice as a String.
 */
package app.transaction.list

import com.afollestad.materialdialogs.MaterialDialog

/** The chosen schedule type ("Group" or a student choice) opens the matching picker. */
class ScheduleTypeHandler(private val wallet: WalletFragment2) : (MaterialDialog, Int, CharSequence) -> Unit {
    override fun invoke(dialog: MaterialDialog, index: Int, text: CharSequence) =
        ShowSelectionDialogAction(wallet).invoke(dialog, index, text.toString())
}
