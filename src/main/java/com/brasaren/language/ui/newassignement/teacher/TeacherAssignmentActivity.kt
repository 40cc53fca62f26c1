/*
 * Puts TeacherAssignmentFragment in the shared container, adding it only on first creation. The
 * activity declares the fragment's OnCallbackListener and adds no overrides.
 */
package com.brasaren.language.ui.newassignement.teacher

import android.os.Bundle
import app.base.activity.BaseActivity
import app.teacher.assignment.TeacherAssignmentFragment
import com.brasaren.language.R

/** Hosts the teacher's assignment list (dashboard "Assignments" tile). */
class TeacherAssignmentActivity : BaseActivity(), TeacherAssignmentFragment.OnCallbackListener {

    override fun getLayout() = R.layout.common_container_with_app_bar

    override fun getMenu3() = 0

    override fun onCreateInitialFragment(savedInstanceState: Bundle?) {
        if (savedInstanceState == null)
            supportFragmentManager.beginTransaction().add(R.id.common_container, TeacherAssignmentFragment()).commit()
    }
}
