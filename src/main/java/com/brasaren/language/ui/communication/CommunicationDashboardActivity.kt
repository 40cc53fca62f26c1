/*
 * Hosts a chain of fragments in one container. It starts with the activity list for the intent's
 * dashboard id, shows the level list when an activity is picked, and shows the module fragment
 * when a module is picked. Each later step replaces the container and joins the back stack, so
 * back returns to the previous step.
 */
package com.brasaren.language.ui.communication

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.communication.activitylevel.ActivityLevelListFragment
import app.communication.activitylevel.ActivityListFragment
import app.main.model.ActivityModel
import app.model.LevelModel
import com.brasaren.language.R
import com.brasaren.language.core.base.BaseActivity

/** Communication activities of a dashboard menu: activities, then levels and modules, then a module. */
class CommunicationDashboardActivity : BaseActivity(), ActivityListFragment.OnActivitySelectedListener,
    ActivityLevelListFragment.OnLevelModuleSelectedListener {

    /**
     * Read once on first use; a missing extra gives an empty string. The same id goes to the list
     * and to the module fragment.
     */
    private val dashboardId by lazy { intent.getStringExtra("com.brasaren.language:EXTRA_DASHBOARD_ID") ?: "" }

    override fun getLayout() = R.layout.common_container_with_app_bar
    override fun getMenuResId() = 0

    override fun initView(savedInstanceState: Bundle?) {
        // Only on first creation; after recreation the fragment manager restores the list, and
        // adding it again would stack a second one.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .add(R.id.common_container, ActivityListFragment.newInstance(dashboardId)).commit()
    }

    override fun onActivitySelected(activity: ActivityModel) =
        show(ActivityLevelListFragment().apply { arguments = bundleOf("com.brasaren.raceeducare.BUNDLE_SELECTED_ACTIVITY" to activity) })

    override fun onModuleSelected(activityId: String, module: LevelModel.LevelModule) =
        show(ModuleFragment().apply {
            arguments = bundleOf("com.brasaren.language:BUNDLE_DASHBOARD_ID" to dashboardId, "com.brasaren.language:BUNDLE_LEVEL_MODULE" to module)
        })

    /**
     * The shared step for every screen after the first: replace, then push onto the back stack.
     */
    private fun show(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.common_container, fragment).addToBackStack(null).commit()
    }
}
