/*
 * Reads the activity item from the intent and titles the bar with its name. Only an item named
 * "Listening", in any letter case, gets a fragment, which is built from the module extra, the item
 * and the assessment percentage extra. Any other item leaves the container empty.
 */
package com.brasaren.language.ui.communication

import android.os.Bundle
import app.communication.activitylevel.ListeningFragment
import app.communication.activitylevel.MailActionListener
import app.main.model.ActivityItem
import com.brasaren.language.R
import com.brasaren.language.core.base.BaseActivity

/** Opens an activity of a module (ModuleFragment's rows); the listening activity plays its videos here. */
class ModuleActionActivity : BaseActivity(), MailActionListener {
    override fun getLayout() = R.layout.common_container_with_app_bar
    override fun getMenuResId() = 0

    override fun initView(savedInstanceState: Bundle?) {
        val item = intent.getParcelableExtra<ActivityItem>("com.brasaren.language:EXTRA_LEVEL_ACTIVITY")
        supportActionBar?.title = item?.name
        // The module extra must be present for a Listening item, because !! throws when it is
        // missing. The check on the saved state prevents a second fragment after recreation.
        if (savedInstanceState == null && item != null && item.name.equals("Listening", true)) supportFragmentManager.beginTransaction()
            .add(R.id.common_container, ListeningFragment.newInstance(intent.getParcelableExtra("com.brasaren.language:EXTRA_LEVEL_MODULE")!!, item,
                intent.getStringExtra("com.brasaren.language:EXTRA_LEVEL_ASSESSMENTPERCENTAGE"))).commit()
    }

    /** The end of an activity's list; the other activity types have no screen here, so the module stays. */
    override fun onItemSelected(item: ActivityItem) = Unit
}
