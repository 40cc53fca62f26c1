/*
 * Hosts a RedeemRequestAddressFragment in the shared app-bar container layout. It forwards the
 * same five intent extras ("stars", "coins", "name", "path", "Id") as the fragment's arguments.
 */
package com.brasaren.language.ui.contest.redeemrewards

import android.os.Bundle
import androidx.core.os.bundleOf
import com.brasaren.language.R
import app.core.main.feature.contest.redeem.RedeemRequestAddressFragment
import app.core.main.base.activity.BaseActivity

class RedeemRequestAddressActivity : BaseActivity() {
    override fun getLayout(): Int {
        return R.layout.common_container_with_app_bar
    }

    override fun getMenuId(): Int {
        return 0
    }

    override fun onInit(savedInstanceState: Bundle?) {
        val stars = intent.getStringExtra("stars")
        val coins = intent.getStringExtra("coins")
        val title = intent.getStringExtra("name")
        val path = intent.getStringExtra("path")
        // Keys are case-sensitive: the reward id is read and forwarded as "Id", so both the
        // launching code and the fragment must use that exact spelling.
        val rewardId = intent.getStringExtra("Id")
        val fragment = RedeemRequestAddressFragment().apply {
            arguments= bundleOf("stars" to stars,"coins" to coins,"name" to title,"path" to path,"Id" to rewardId)
        }
        // Added only on first creation; on recreation the restored fragment is kept.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.common_container, fragment).commit()
        }
    }
}
