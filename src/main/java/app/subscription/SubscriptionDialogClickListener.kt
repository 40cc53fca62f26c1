/*
 * Click handler for a product in a subscription dialog. It closes that dialog, records the
 * product's query on the fragment, then shows a CouponDialog over the fragment's activity with the
 * product in its arguments.
 */
package app.subscription

import android.app.Dialog
import android.view.View
import androidx.core.os.bundleOf
import app.main.model.ActivityModel
import app.util.ViewUtils

class SubscriptionDialogClickListener(
        val fragment: SubscriptionFragment,
        val dialog: Dialog,
        val product: ActivityModel
) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
        fragment.query = product.query
        val activity = fragment.activity!!
        ViewUtils.showDialogFragment(CouponDialog().apply {
            arguments = bundleOf("dashboard_product" to product)
        }, activity)
    }
}
