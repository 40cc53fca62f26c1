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
        // After recreation the restored list stays in the container and no second one is added.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
                .add(R.id.common_container,teacherListFragment)
                .commit()
    }
}
