package com.brasaren.language.ui.contest.myContest

import android.os.Bundle
import com.brasaren.language.R
import app.core.main.feature.contest.mycontest.MyContestFragment
import app.core.main.base.activity.BaseActivity

class MyContestDashboardActivity : BaseActivity() {
    override fun getLayout(): Int {
        return R.layout.common_container_with_app_bar
    }

    override fun getMenuId(): Int {
        return 0
    }

    override fun onInit(savedInstanceState: Bundle?) {
        val fragment = MyContestFragment()
        // Adds only on first creation; a recreated activity keeps the fragment restored by the
        // fragment manager.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(R.id.common_container, fragment).commit()
    }
}
