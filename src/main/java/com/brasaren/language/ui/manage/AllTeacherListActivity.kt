package com.brasaren.language.ui.manage

import android.os.Bundle
import com.app.main.base.activity.BaseActivity
import app.teacher.list.TeacherListFragment
import com.brasaren.language.R

class AllTeacherListActivity : BaseActivity() {
    override fun getLayout(): Int {
        return R.layout.common_container_with_app_bar
    }

    override fun getMenuId(): Int {
        return 0
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val teacherListFragment = TeacherListFragment()
        // Runs on every initViews call with no existing-fragment check, so if initViews runs again
        // after recreation the container gets a second list stacked on the first.
        supportFragmentManager.beginTransaction()
                .add(R.id.common_container,teacherListFragment)
                .commit()
    }
}
