/*
 * Hosts a PlanFragment built from the product parcelable in the launching intent, shown in a
 * common container with header mode 0.
 */
package com.brasaren.language.ui.subscription

import android.os.Bundle
import app.main.model.ActivityModel
import app.core.language.base.activity.BaseActivity
import app.core.language.features.subscription.PlanFragment
import com.brasaren.language.R

class PaymentActivity : BaseActivity() {

    override fun getHeaderMode() = 0

    override fun getLayout(): Int = R.layout.common_container

    override fun setupViews(savedInstanceState: Bundle?) {
        // Only on first creation, because after recreation the fragment manager restores the
        // fragment and adding it again would stack a duplicate. A missing product extra throws at
        // the !!.
        if (savedInstanceState == null) {
            val product = intent.getParcelableExtra<ActivityModel>("product")!!
            val planFragment = PlanFragment.newInstance(product)
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.container, planFragment)
            transaction.commit()
        }
    }

}
