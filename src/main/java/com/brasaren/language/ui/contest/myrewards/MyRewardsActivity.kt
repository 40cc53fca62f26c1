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
        if (savedInstanceState != null) return
        val fragment = MyRewardsFragment()
        // Adds only on first creation; a recreated activity keeps the fragment restored by the
        // fragment manager.
        supportFragmentManager.beginTransaction().add(R.id.common_container, fragment).commit()
    }
}
