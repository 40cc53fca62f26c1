/*
 * Shows a RedeemRewardFragment in the shared app-bar container layout.
 */
package com.brasaren.language.ui.contest.redeemrewards

import android.os.Bundle
import com.brasaren.language.R
import app.core.main.feature.contest.redeem.RedeemRewardFragment
import app.core.main.base.activity.BaseActivity

class RedeemRewardActivity : BaseActivity() {
    override fun getLayout(): Int {
        return R.layout.common_container_with_app_bar
    }

    override fun getMenuId(): Int {
        return 0
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // Adds only on first creation; a recreated activity keeps the restored fragment.
        if (savedInstanceState == null) {
            // Unlike the redeem request screens, no intent extras are read here and the fragment
            // gets no arguments.
            val fragment = RedeemRewardFragment()
            supportFragmentManager.beginTransaction().add(R.id.common_container, fragment).commit()
        }
    }
}
