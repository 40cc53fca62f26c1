/*
 * Binds a two-page ViewPager to the tab layout through synthetic views from
 * activity_student_assignment. Page 0 shows pending assignments and page 1 completed ones.
 */
package com.brasaren.language.ui.newassignement.student

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.assignment.ui.CompleteAssignmentFragment
import app.assignment.ui.IncompleteAssignmentFragment
import app.base.activity.BaseActivity
import com.brasaren.language.R
import kotlinx.android.synthetic.main.activity_student_assignment.*

/** Hosts a student's pending and completed assignments as two tabs (dashboard "Assignments" tile). */
class StudentAssignmentActivity : BaseActivity() {

    override fun getLayout() = R.layout.activity_student_assignment

    override fun getMenu3() = 0

    override fun onCreateInitialFragment(savedInstanceState: Bundle?) {
        // Runs on every creation. FragmentPagerAdapter looks up existing fragments by tag, so
        // restored pages are reattached rather than duplicated.
        assignmentPager.adapter = TabAdapter(supportFragmentManager)
        // Builds the tabs from getPageTitle and keeps the selected tab and page in step.
        assignmentTabs.setupWithViewPager(assignmentPager)
    }

    // With this behavior only the visible page reaches the resumed state; the other stays started.
    private inner class TabAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount() = 2
        /**
         * Called only when the manager holds no fragment for that position.
         */
        override fun getItem(position: Int): Fragment =
            if (position == 0) IncompleteAssignmentFragment() else CompleteAssignmentFragment()
        override fun getPageTitle(position: Int): CharSequence =
            getString(if (position == 0) R.string.tab_pending_assignments else R.string.tab_completed_assignments)
    }
}
