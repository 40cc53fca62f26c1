/*
 * Shares a payment record's link: on click it builds a plain-text ACTION_SEND intent with a fixed
 * subject and the link as its text, then starts a chooser titled with the link from the row view's
 * context.
 */
package app.transaction.list

import android.content.Intent
import android.view.View
import app.payment.model2.PaymentRecord
import app.util.contextOf as ctx

class ShareLinkListener(private val holder: SearchableTransactionsFragment.HistoryAdapter.HistoryViewHolder, private val transaction: PaymentRecord) : View.OnClickListener {

    override fun onClick(v: View?) {
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, "Payment Link: ")
            putExtra(Intent.EXTRA_TEXT, transaction.paymentLink)
        }
        with(holder) {
            itemView.ctx().startActivity(Intent.createChooser(shareIntent, transaction.paymentLink))
        }
    }

}
