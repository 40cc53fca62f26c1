/*
 * Subscription screen that first shows a SubscriptionFragment for the dashboard id from the
 * intent, then reacts to its callbacks. Choosing any payment mode other than coupon swaps a
 * PlanFragment into the container. The coupon mode and applyCoupon instead work on the
 * SubscriptionFragment still in the container, using its coupon dialog and its view model.
 * createIntent builds the launch intent with the dashboard_id extra that setupViews requires.
 */
package com.brasaren.language.ui.subscription

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import app.main.model.ActivityModel
import app.core.language.base.activity.BaseActivity
import app.subscription.CouponDialogFragment
import app.core.language.features.subscription.PaymentModeSelector
import app.core.language.features.subscription.PlanFragment
import app.subscription.SubscriptionFragment
import com.brasaren.language.R
import o.a.b.b.g.k
import org.jetbrains.anko.internals.AnkoInternals

class SubscriptionPlanActivity : BaseActivity(), PaymentModeSelector.Listener, CouponDialogFragment.CouponCallback {

    override fun getHeaderMode() = 0

    override fun getLayout(): Int = R.layout.common_container_with_app_bar

    override fun setupViews(savedInstanceState: Bundle?) {
        // Skipped on recreation, where the fragment manager restores the fragment itself; the !!
        // throws if the intent lacks the dashboard id.
        if (savedInstanceState == null) {
            val dashboardId = intent.getStringExtra(PARAM_DASHBOARD_ID)!!
            val planFragment = SubscriptionFragment().apply {
                arguments = bundleOf(PARAM_DASHBOARD_ID to dashboardId)
            }
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.common_container, planFragment)
            transaction.commit()
        }
    }

    override fun onPaymentModeSelected(mode: String, dashboard: ActivityModel) {
        // Any mode string except the coupon one leads to the plan screen. The replace has no back
        // stack entry, so back leaves the activity rather than returning to the list.
        if (mode != "payment_mode_coupon") {
            val planFragment = PlanFragment.newInstance(dashboard)
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.common_container, planFragment)
            transaction.commit()
            return
        }
        // After a plan replacement the container no longer holds a SubscriptionFragment, so the
        // coupon request is ignored.
        val frag = supportFragmentManager.findFragmentById(R.id.common_container)
        if (frag is SubscriptionFragment) {
            val dialog = frag.mCouponDialog
            val activity = frag.activity!!
            k.a(dialog, activity, null, 2)
        }
    }

    override fun applyCoupon(code: String) {
        val frag = supportFragmentManager.findFragmentById(R.id.common_container)
        if (frag is SubscriptionFragment) {
            // The code is redeemed together with the fragment's current query.
            frag.mViewModel.redeemCoupon(code, frag.query)
        }
    }

    companion object {
        private const val PARAM_DASHBOARD_ID = "dashboard_id"

        fun createIntent(context: Context, dashboardId: String): Intent {
            return AnkoInternals.createIntent(
                context,
                SubscriptionPlanActivity::class.java,
                arrayOf(Pair(PARAM_DASHBOARD_ID, dashboardId))
            )
        }
    }

}
