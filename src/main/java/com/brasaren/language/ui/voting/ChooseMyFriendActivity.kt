/*
 * Runs friend selection as two steps. The activity first places a choose-friend fragment in the
 * container, and when that fragment reports a next click through its callback, the activity swaps
 * in the friend list.
 */
package com.brasaren.language.ui.voting

import android.os.Bundle
import com.brasaren.language.R
import app.client.language.feature.voting.ChooseFriendFragment
import app.client.language.feature.voting.FriendListFragment
import app.client.language.base.activity.BaseActivity

class ChooseMyFriendActivity : BaseActivity(), ChooseFriendFragment.Callback {
    override val layout: Int = R.layout.common_container_with_app_bar
    override val menuId: Int = 0

    override fun initView(savedInstanceState: Bundle?) {
        // The first fragment is added only on first creation, since the fragment manager restores
        // whichever step was showing after recreation.
        if (savedInstanceState == null) {
            val fragment = ChooseFriendFragment()
            this.supportFragmentManager.beginTransaction()
                .add(R.id.common_container, fragment)
                .commit()
        }
    }

    override fun onNextClicked() {
        val fragment = FriendListFragment()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.common_container, fragment)
        // The back-stack entry makes the back button return to the choosing step instead of
        // leaving the activity.
        transaction.addToBackStack(null)
        transaction.commit()
    }
}
