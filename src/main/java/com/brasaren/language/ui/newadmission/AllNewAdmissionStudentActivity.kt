/*
 * Shows the student list by placing a StudentListFragment, given a report argument, into the
 * common container of an app-bar layout.
 */
package com.brasaren.language.ui.newadmission

import android.os.Bundle
import androidx.core.os.bundleOf
import app.admission.student.ui.StudentListFragment
import com.brasaren.language.R
import app.core.school.base.activity.BaseActivity

class AllNewAdmissionStudentActivity : BaseActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on first creation; after recreation the fragment manager restores the fragment
        // itself, so adding it again would duplicate it.
        if (savedInstanceState == null) {
            val fragment = StudentListFragment()
            fragment.arguments = bundleOf("report" to "")
            supportFragmentManager.beginTransaction().add(R.id.common_container, fragment).commit()
        }
    }

    override fun setupView(savedInstanceState: Bundle?) {

    }

    override val layout: Int
        get() = R.layout.common_container_with_app_bar

    override val menuId: Int
        get() = 0
}
