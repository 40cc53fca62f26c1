/*
 * Places StudentClassTestFragment, with no arguments, in the common container of the shared
 * app-bar layout. The activity adds no listeners or callbacks of its own, so the screen's
 * behaviour comes from the fragment.
 */
package com.brasaren.language.ui.classtest

import android.os.Bundle
import client.android.app.base.activity.BaseActivity
import app.classtest.assignment.StudentClassTestFragment
import com.brasaren.language.R

class StudentClassTestActivity : BaseActivity() {
    override fun getLayout() = R.layout.common_container_with_app_bar
    override fun getMenuId() = 0

    override fun setupContent(savedInstanceState: Bundle?) {
        // A recreated activity keeps the fragment restored by the fragment manager.
        if (savedInstanceState != null) return
        val fragment = StudentClassTestFragment()
        supportFragmentManager
            .beginTransaction()
            .add(R.id.common_container, fragment)
            .commit()
    }
}
