/*
 * Drives the contest purchase flow, starting with a fragment for the dashboard id passed through
 * createIntent and then reacting to callbacks from the fragments it hosts. Picking a product swaps
 * in a purchase fragment. Choosing a payment mode either opens a coupon dialog or swaps in a
 * subscription fragment. Coupon codes go to whichever fragment is currently in the container. Each
 * swap goes on the back stack, so back returns to the previous step.
 */
package com.brasaren.language.ui.contest.young_ruskin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import app.learning.client.core.base.BaseActivity
import app.learning.client.features.contest.gallery.PurchaseFragment
import app.learning.client.features.contest.gallery.RuskinBondFragment
import app.learning.client.features.session.SessionUtils
import app.subscription.CouponDialogFragment
import app.learning.client.features.subscription.SubscriptionFragment
import app.learning.client.features.subscription.SubscriptionSelector
import app.learning.data.model.ActivityModel
import com.brasaren.language.R
import o.a.b.b.g.k
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

class YoungRuskinBondActivity : BaseActivity(), RuskinBondFragment.Listener, PurchaseFragment.Listener, CouponDialogFragment.Listener, SubscriptionSelector.Listener {
    /**
     * Read from the intent on every setup call, including after recreation, whereas the fragment
     * is created only once.
     */
    private lateinit var dashboardId: String

    override fun setup(savedInstanceState: Bundle?) {

        dashboardId = intent.getStringExtra(EXTRA_DASHBOARD_ID)

        if (savedInstanceState == null) {
            val fragment = RuskinBondFragment()
            fragment.arguments = bundleOf("com.brasaren.language.BUNDLE_DASHBOARD_ID" to dashboardId)
            supportFragmentManager.beginTransaction()
                    .add(R.id.common_container, fragment)
                    .commit()
        }
    }

    /**
     * Opens UploadFileActivity with both values under the extra keys that activity reads.
     */
    override fun onUploadRequested(action: String, filePath: String) {
        startActivity<UploadFileActivity>("action" to action, "filePath" to filePath)
    }

    override fun applyCoupon(code: String) {
        // Only the fragment currently in the container receives the code, together with the fixed
        // "YNGRB" value. If it is neither type, the code is dropped.
        val fragment = supportFragmentManager.findFragmentById(R.id.common_container)
        if (fragment is PurchaseFragment) {
            fragment.mCommunicationViewModel.applyCoupon(code,"YNGRB")
        }
        if(fragment is RuskinBondFragment){
            fragment.mViewModel.applyCoupon(code,"YNGRB")
        }
    }

    override fun onModeSelected(mode: String, dashboard: ActivityModel) {
        // The literal "payment_mode_coupon" picks the coupon dialog; any other mode opens the
        // subscription screen for the given dashboard.
        when (mode) {
            "payment_mode_coupon" ->

                    // coupon purchase dialog
                    when (val fragment = supportFragmentManager.findFragmentById(R.id.common_container)) {
                        is PurchaseFragment ->
                            k.a(fragment.mCouponDialog, fragment.activity!!, null, 2)
                        is RuskinBondFragment -> {
                            // Closes the fragment's own dialog before k.a is called with its
                            // coupon dialog.
                            fragment.mDialog.dismiss()
                            k.a(fragment.mCouponDialog, fragment.activity!!, null, 2)
                        }
                    }
            else -> {
                val fragment = SubscriptionFragment.newInstance(dashboard)
                supportFragmentManager.beginTransaction()
                        .replace(R.id.common_container, fragment)
                        .addToBackStack(null)
                        .commit()
            }
        }
    }

    override fun onProductSelected(product: ActivityModel) {
        // The product id is saved to the session before the purchase screen is built with the
        // product as its argument.
        SessionUtils.saveDashboardId(this, product.id)
        val fragment = PurchaseFragment()
        fragment.arguments = bundleOf("com.brasaren.language:BUNDLE_KEY_ACTIVIES" to product)
        supportFragmentManager.beginTransaction()
                .replace(R.id.common_container, fragment)
                .addToBackStack(null)
                .commit()
    }

    override val layout: Int
        get() = R.layout.common_container_with_app_bar

    override fun menuId(): Int {
        return 0
    }

    companion object {
        private const val EXTRA_DASHBOARD_ID = "com.brasaren.language:EXTRA_DASHBOARD_ID"


        /**
         * Use this so the extra key matches the one setup reads.
         */
        fun createIntent(context: Context, dashboardId: String): Intent {
            return context.intentFor<YoungRuskinBondActivity>(EXTRA_DASHBOARD_ID to dashboardId)
        }
    }

}
