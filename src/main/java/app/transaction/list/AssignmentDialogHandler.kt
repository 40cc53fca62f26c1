/*
 * Second step of the fee-request chain. It stores the entered amount in the wallet fragment's fees
 * field, opens a single-choice schedule dialog whose selection goes to ScheduleTypeHandler, and
 * then closes the amount dialog.
 */
package app.transaction.list

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.brasaren.language.R

class AssignmentDialogHandler(private val wallet: WalletFragment2) :
    (MaterialDialog, CharSequence) -> Unit {
    override fun invoke(dialog: MaterialDialog, input: CharSequence) {
        wallet.fees = input.toString()
        // context!! throws if the fragment is detached when the amount is confirmed.
        val assignmentDialog = MaterialDialog(wallet.context!!)
        assignmentDialog.title(R.string.give_assignment)

        assignmentDialog.listItemsSingleChoice(
            R.array.schedule_types, selection = ScheduleTypeHandler(wallet)
        )

        assignmentDialog.positiveButton(R.string.choose)
        assignmentDialog.show()
        dialog.dismiss()
    }
}
