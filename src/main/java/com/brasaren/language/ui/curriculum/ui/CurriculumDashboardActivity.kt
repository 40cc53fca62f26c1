/*
 * Hosts the curriculum dashboard: a bottom navigation bar swaps the curriculum, progress and
 * timeline fragments into one container, and content picked in the curriculum fragment opens the
 * media viewer. On creation the activity registers itself as the navigation listener and drops the
 * progress tab for teacher sessions. It adds the curriculum fragment only when there is no saved
 * state, so a recreated activity keeps the fragment the system restored. Every tab switch replaces
 * the container's content rather than stacking it.
 */
package com.brasaren.language.ui.curriculum.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.commit
import com.brasaren.language.R
import com.brasaren.language.ui.viewer.MediaActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.android.synthetic.main.activity_category_dashboard.*
import lang.app.core.base.ui.BaseActivity
import app.content.model.ActivityItem
import app.curriculum.ui.CurriculumFragment
import lang.app.core.feature.dashboard.model.DashboardItem
import lang.app.core.feature.progress.ProgressFragment
import lang.app.core.feature.session.SessionUtils
import app.timeline.TimelineFragment
import com.brasaren.language.ui.user.User.UserRole
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Implements both listener interfaces itself, so the activity can be handed to the curriculum
 * fragment and to the bottom bar as their listener.
 */
class CurriculumDashboardActivity : BaseActivity(),
        CurriculumFragment.OnContentSelectedListener,
        BottomNavigationView.OnNavigationItemSelectedListener {

    override fun getLayout() = R.layout.activity_category_dashboard

    override fun getMenuRes() = 0

    override fun onCreateContent(savedInstanceState: Bundle?) {
        supportActionBar?.title = " "

        categoryBottomNav.setOnNavigationItemSelectedListener(this)
        // remove progress from the bottom menu if the user is a teacher
        if (SessionUtils.geUserRole(this) == UserRole.TEACHER.id) {
            categoryBottomNav.menu.removeItem(R.id.category_bottom_nav_progress)
        }

        val dashboardActivity =
                intent.getParcelableExtra<DashboardItem>("com.brasaren.language:EXTRA_ACTIVITY")

        // load curriculum on a fresh launch
        if (savedInstanceState == null) {
            val curriculumFragment = CurriculumFragment()
            supportFragmentManager.commit {
                replace(R.id.category_container, curriculumFragment)
            }
        }
    }

    override fun onNavigationItemSelected(item: MenuItem) = with(item) {
        // Reselecting the tab that is already selected builds nothing and still returns true, so
        // the current fragment and its state stay in place.
        if (itemId != categoryBottomNav.selectedItemId) {
            when (itemId) {
                R.id.category_bottom_nav_activities -> {
                    val curriculumFragment = CurriculumFragment()
                    supportFragmentManager.commit {
                        replace(R.id.category_container, curriculumFragment)
                    }
                }

                R.id.category_bottom_nav_progress -> {
                    // The session's user id is passed as a string; the timeline tab below is built
                    // from the same value.
                    val progressFragment = ProgressFragment.newInstance(
                            SessionUtils.geUserId(this@CurriculumDashboardActivity)
                                    .toString()
                    )
                    supportFragmentManager.commit {
                        replace(R.id.category_container, progressFragment)
                    }
                }

                R.id.category_bottom_nav_timeline -> {
                    val timelineFragment = TimelineFragment.newInstance(
                            SessionUtils.geUserId(this@CurriculumDashboardActivity)
                                    .toString()
                    )
                    supportFragmentManager.commit {
                        replace(R.id.category_container, timelineFragment)
                    }
                }
            }
            // Returning true tells the bottom bar to show the tapped item as selected, and the
            // value of this whole expression is what the listener returns.
            true
        } else true
    }

    override fun onContentSelected(activity: ActivityItem, content: ActivityItem.ActivityContent) {
        // Opens the media viewer with the chosen activity and content as extras, so the viewer
        // gets both the parent item and the specific piece of content.
        AnkoInternals.internalStartActivity(this,
                MediaActivity::class.java,
                arrayOf(
                        Pair("com.brasaren.language:EXTRA_ACTIVITY", activity),
                        Pair("com.brasaren.language:EXTRA_ACTIVITY_CONTENT", content)
                ))
    }

    companion object {
        /**
         * The dashboard item defaults to null, so callers may launch the dashboard without one.
         */
        fun createIntent(context: Context, activity: DashboardItem? = null): Intent {
            return AnkoInternals.createIntent(context,
                    CurriculumDashboardActivity::class.java,
                    arrayOf(Pair("com.brasaren.language:EXTRA_ACTIVITY", activity)))
        }
    }
}
