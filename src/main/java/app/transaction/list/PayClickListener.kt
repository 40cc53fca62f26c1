/*
 * Opens WebRedirectActivity for a pending payment row, passing the title "Payment" and the
 * record's paymentLink as intent extras.
 */
package app.transaction.list

import android.view.View
import com.brasaren.language.ui.register.WebRedirectActivity
import app.payment.model2.PaymentRecord
import app.util.contextOfView as view_context
import org.jetbrains.anko.intentFor

class PayClickListener(
        private val holder: PendingPaymentFragment.HistoryAdapter.HistoryViewHolder,
        private val content: PaymentRecord
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The context comes from the row's view, so this listener needs no reference to the
        // fragment.
        val context = holder.itemView.view_context
        val paymentLink: String = content.paymentLink
        context.startActivity(
                context.intentFor<WebRedirectActivity>(
                        "com.brasaren.language:EXTRA_TITLE" to "Payment",
                        "com.brasaren.language:EXTRA_URL" to paymentLink
                )
        )
    }
}
