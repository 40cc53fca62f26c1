/*
 * Hosts a RedeemRequestFragment in the shared app-bar container layout. It copies five string
 * extras from the launching intent into the fragment's arguments under the same keys.
 */
package com.brasaren.language.ui.contest.redeemrewards

import android.os.Bundle
import androidx.core.os.bundleOf
import com.brasaren.language.R
import app.core.main.feature.contest.redeem.RedeemRequestFragment
import app.core.main.base.activity.BaseActivity

class RedeemRequestActivity : BaseActivity() {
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
        val rewardId = intent.getStringExtra("Id")
        // An extra the caller did not supply is read as null and is still put into the bundle, so
        // the fragment finds the key with a null value rather than no key.
        val fragment = RedeemRequestFragment().apply {
            arguments= bundleOf("stars" to stars,"coins" to coins,"name" to title,"path" to path,"Id" to rewardId)
        }
        // The fragment is built before this check, so a recreated activity builds one that is
        // never added.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(R.id.common_container, fragment).commit()
    }
}
