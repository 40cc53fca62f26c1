/*
 * Opens the system share chooser for one payment row, sharing the record's paymentId as plain text
 * under a fixed subject line.
 */
package app.transaction.list

import android.content.Intent
import android.view.View
import app.payment.model2.PaymentRecord
import app.util.contextOf as getActivity

class ShareClickListener(val holder: TransactionHistoryFragment.HistoryAdapter.HistoryViewHolder, val item: PaymentRecord) : View.OnClickListener {

    override fun onClick(v: View?) {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        val shareSub = "My payment has been done: "
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub)
        sharingIntent.putExtra(Intent.EXTRA_TEXT, item.paymentId.toString())
        // The chooser's title is the record's paymentLink, while the shared text holds only the
        // paymentId; the activity is reached through the row's item view.
        holder.itemView.getActivity().startActivity(Intent.createChooser(sharingIntent, item.paymentLink))


    }
}
