/*
 * Shows GroupListFragment, created with an empty argument, and acts as its listener. Tapping a
 * group replaces the list with GroupStudentFragment for that group.
 */
package com.brasaren.language.ui.manage.group

import android.os.Bundle
import app.group.manage.GroupListFragment
import app.groupstudent.ui.GroupStudentFragment
import app.model.student.StudentGroupSummary
import client.android.app.base.activity.BaseActivity
import com.brasaren.language.R

/** Class manager's "groups" card: the institute's groups. */
class GroupActivity : BaseActivity(), GroupListFragment.GroupListListener {
    override fun getLayout() = R.layout.common_container_with_app_bar
    override fun getMenuId() = 0

    override fun setupContent(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.common_container, GroupListFragment.newInstance("")).commit()
        }
    }

    /** A group opens its students, as on the calendar screen. */
    override fun onGroupClick(group: StudentGroupSummary) {
        // Uses replace together with addToBackStack, so Back pops the students view and brings the
        // group list back.
        supportFragmentManager.beginTransaction()
            .replace(R.id.common_container, GroupStudentFragment.newInstance(group)).addToBackStack(null).commit()
    }

    /**
     * Batch scheduling does nothing on this screen.
     */
    override fun onScheduleBatchClick() {}
}
