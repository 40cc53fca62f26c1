/*
 * Shows the attendance student list on a one-container screen. It passes the startDt and endDt
 * strings from the launching intent to AttendanceStudentListFragment under the same keys. The
 * fragment is added only on first creation; after a restore, the fragment manager brings it back
 * with its saved arguments.
 */
package com.brasaren.language.ui.attendance

import android.os.Bundle
import androidx.core.os.bundleOf
import client.android.app.base.activity.BaseActivity
import client.android.app.feature.attendance.AttendanceStudentListFragment
import com.brasaren.language.R

class ViewAttendanceStudentListActivity : BaseActivity() {
    override fun getLayout() = R.layout.common_container_with_app_bar
    override fun getMenuId() = 0

    override fun setupContent(savedInstanceState: Bundle?) {
        val startDt = intent.getStringExtra("startDt")
        val endDt = intent.getStringExtra("endDt")

        if (savedInstanceState != null) return

        val fragment = AttendanceStudentListFragment().apply {
            arguments = bundleOf("startDt" to startDt, "endDt" to endDt)
        }

        supportFragmentManager
            .beginTransaction()
            .add(R.id.common_container, fragment)
            .commit()
    }
}
