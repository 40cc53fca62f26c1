/*
 * Passes the months picked in a multi-choice MaterialDialog to the payment activity reached
 * through the SelectMonthsListener.
 */
package app.fees.payment

import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.language.ui.feesmanagement.RecordPaymentActivity
import kotlin.jvm.internal.Lambda

/**
 * The arity 3 given to Lambda matches Function3's dialog, indices and labels parameters.
 */
internal class MonthsSelectedAction (private val parent: RecordPaymentActivity.SelectMonthsListener) :
        Lambda<Unit>(3), Function3<MaterialDialog, IntArray, List<CharSequence>, Unit> {

    override fun invoke(dialog: MaterialDialog, indices: IntArray, months: List<CharSequence>) {
        // onMonthsSelected receives the chosen month labels.
        parent.activity.onMonthsSelected(months)
    }

}
