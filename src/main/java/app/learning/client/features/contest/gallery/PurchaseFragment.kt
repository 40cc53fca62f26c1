/*
 * Builds a purchase screen for one product taken from the fragment arguments. It shows a column
 * with the product name, then two rows that hand the product to the host activity with the coupon
 * or online payment mode. Coupon results arrive through the activity-scoped view model, and a
 * valid coupon pops this screen off the back stack.
 */
package app.learning.client.features.contest.gallery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import app.core.main.feature.contest.ContestColumn
import app.data.api.ActivityLevelViewModel
import app.learning.client.features.subscription.SubscriptionSelector
import app.learning.data.model.ActivityModel
import app.subscription.CouponDialogFragment

/** Buying the contest plan (argument BUNDLE_KEY_ACTIVIES): by coupon or by online payment. */
class PurchaseFragment : Fragment() {
    lateinit var mCommunicationViewModel: ActivityLevelViewModel
    val mCouponDialog = CouponDialogFragment()

    interface Listener : SubscriptionSelector.Listener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Scoped to the activity, so a coupon result set anywhere in the same activity reaches the
        // observer added below.
        mCommunicationViewModel = ViewModelProviders.of(requireActivity()).get(ActivityLevelViewModel::class.java)
        // The argument is required: if it is absent, the !! throws here.
        val product = requireArguments().getParcelable<ActivityModel>("com.brasaren.language:BUNDLE_KEY_ACTIVIES")!!
        // The host activity must implement SubscriptionSelector.Listener, or this cast throws
        // ClassCastException.
        val selector = activity as SubscriptionSelector.Listener
        observeCoupon(mCommunicationViewModel, mCouponDialog) { parentFragmentManager.popBackStack() }
        return ContestColumn(inflater.context).apply {
            row(product.name)
            row("Apply a coupon") { selector.onModeSelected(SubscriptionSelector.MODE_COUPON, product) }
            // Both payment rows pass the same product; only the mode string differs.
            row("Pay online") { selector.onModeSelected(SubscriptionSelector.MODE_ONLINE, product) }
        }
    }
}
