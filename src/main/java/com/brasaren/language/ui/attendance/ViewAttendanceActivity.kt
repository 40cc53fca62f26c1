package com.brasaren.language.ui.attendance

import android.os.Bundle
import client.android.app.base.activity.BaseActivity
import client.android.app.feature.attendance.AttendanceFragment
import com.brasaren.language.R

class ViewAttendanceActivity : BaseActivity() {
    override fun getLayout() = R.layout.common_container_with_app_bar
    override fun getMenuId() = 0

    override fun setupContent(savedInstanceState: Bundle?) {
        // Added only on a fresh start; after a restore the fragment manager brings back the
        // existing fragment in common_container.
        if (savedInstanceState != null) return
        val fragment = AttendanceFragment()
        supportFragmentManager
            .beginTransaction()
            .add(R.id.common_container, fragment)
            .commit()
    }
}
