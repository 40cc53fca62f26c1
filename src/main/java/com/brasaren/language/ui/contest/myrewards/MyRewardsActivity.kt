package com.brasaren.language.ui.contest.myrewards

import android.os.Bundle
import com.brasaren.language.R
import app.core.main.feature.contest.myrewards.MyRewardsFragment
import app.core.main.base.activity.BaseActivity

class MyRewardsActivity : BaseActivity() {
    override fun getLayout(): Int {
        return R.layout.common_container_with_app_bar
    }

    override fun getMenuId(): Int {
        return 0
    }

    override fun onInit(savedInstanceState: Bundle?) {
        val fragment = MyRewardsFragment()
        // Adds on every onInit with no savedInstanceState check, so a recreated activity stacks a
        // second fragment over the restored one.
        supportFragmentManager.beginTransaction().add(R.id.common_container, fragment).commit()
    }
}
