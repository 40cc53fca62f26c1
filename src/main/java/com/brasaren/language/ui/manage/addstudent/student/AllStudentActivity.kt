/*
 * Puts StudentListFragment in the shared app-bar container and passes the intent's "Report" extra
 * on as the fragment argument "report".
 */
package com.brasaren.language.ui.manage.addstudent.student

import android.os.Bundle
import androidx.core.os.bundleOf
import app.student.list.StudentListFragment
import client.android.app.base.activity.BaseActivity
import com.brasaren.language.R

/** The institute's students; extra "Report" picks what a row opens. */
class AllStudentActivity : BaseActivity() {
    override fun getLayout() = R.layout.common_container_with_app_bar
    override fun getMenuId() = 0

    override fun setupContent(savedInstanceState: Bundle?) {
        // Adds the fragment only on first creation, because after recreation the fragment manager
        // restores it and adding again would stack a second list.
        if (savedInstanceState == null) {
            val fragment = StudentListFragment().apply { arguments = bundleOf("report" to intent.getStringExtra("Report")) }
            supportFragmentManager.beginTransaction().add(R.id.common_container, fragment).commit()
        }
    }
}
