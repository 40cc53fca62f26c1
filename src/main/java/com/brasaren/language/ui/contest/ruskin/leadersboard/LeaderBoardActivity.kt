/*
 * Shows the leaderboard screen: a toolbar with the leaderboard title above a container that holds
 * a ContentHost fragment.
 */
package com.brasaren.language.ui.contest.ruskin.leadersboard

import android.os.Bundle
import app.main.core.feature.contest.ruskin.leaderboard.ContentHost
import app.main.core.ui.base.BaseActivity
import com.brasaren.language.R
import app.util.string as getStringRes

class LeaderBoardActivity : BaseActivity() {

    override val menuId: Int
        get() = 0


    override val layout: Int
        get() = R.layout.common_container_with_app_bar

    override fun onSetup(savedInstanceState: Bundle?) {
        setupToolbar()
        supportActionBar?.title = getStringRes(R.string.title_activity_leader_board)
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores ContentHost itself and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            val contentHost = ContentHost()
            supportFragmentManager.beginTransaction()
                .add(R.id.common_container, contentHost)
                .commit()

        }
    }
}
