/*
 * Places TeacherClassTestFragment, with no arguments, in the common container of the shared
 * app-bar layout. The activity adds no listeners or callbacks of its own, so the screen's
 * behaviour comes from the fragment.
 */
package com.brasaren.language.ui.classtest

import android.os.Bundle
import client.android.app.base.activity.BaseActivity
import app.classtest.assignment.TeacherClassTestFragment
import com.brasaren.language.R

class TeacherClassTestActivity : BaseActivity() {
    override fun getLayout() = R.layout.common_container_with_app_bar
    override fun getMenuId() = 0

    override fun setupContent(savedInstanceState: Bundle?) {
        // The fragment is added only on first creation; a recreated activity restores it.
        if (savedInstanceState != null) return
        val fragment = TeacherClassTestFragment()
        supportFragmentManager
            .beginTransaction()
            .add(R.id.common_container, fragment)
            .commit()
    }
}
