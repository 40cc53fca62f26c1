/*
 * Hosts either the subscriptions screen or the order history list in a single container, chosen by
 * the "view_type" string extra of the launching intent. initView sets up the toolbar, picks the
 * title and fragment, and adds the fragment to R.id.common_container.
 */
package com.brasaren.language.ui.orderhistory

import android.os.Bundle

import com.brasaren.language.R

import app.core.main.features.subscriptions.ContentViewModel
import app.core.main.base.activity.BaseActivity
import app.core.main.features.orders.OrderListFragment

import app.util.string as getStringRes

class OrderHistoryActivity : BaseActivity() {
    override fun getMenuRes(): Int = 0

    override fun getLayout(): Int = R.layout.common_container_with_app_bar

    override fun initView(savedInstanceState: Bundle?) {
        setupToolbar()
        // Only the exact value "subscriptions" selects the first branch. A missing extra (null) or
        // any other value falls through to the order list.
        when (intent.getStringExtra("view_type")) {
            "subscriptions" -> {
                supportActionBar?.setTitle(getStringRes(R.string.title_activity_subscriptions))
                val fragment = ContentViewModel()
                if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(R.id.common_container, fragment).commit()
            }
            else -> {
                supportActionBar?.setTitle(getStringRes(R.string.title_activity_oh))
                val fragment = OrderListFragment()
                if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(R.id.common_container, fragment).commit()
            }
        }
    }

}
