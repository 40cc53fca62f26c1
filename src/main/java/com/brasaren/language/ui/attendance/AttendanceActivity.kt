/*
 * Hosts AttendanceFragment in the shared container and, through the fragment's Listener callbacks,
 * opens the screens for viewing or taking attendance; the group-list callbacks do nothing here.
 */
package com.brasaren.language.ui.attendance

import android.os.Bundle
import com.brasaren.language.R
import com.brasaren.language.base.activity.BaseActivity
import app.group.manage.GroupListFragment
import app.model.student.StudentGroupSummary
import org.jetbrains.anko.startActivity

class AttendanceActivity : BaseActivity(),
    AttendanceFragment.Listener, GroupListFragment.GroupListListener {

    override fun getMenuResId(): Int {
        return 0
    }

    override fun getLayout(): Int {
        return R.layout.common_container_with_app_bar
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setupToolbar()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Adds the fragment only on first creation; after a recreation the fragment manager
        // restores the existing one, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.common_container,
                AttendanceFragment()).commit()
        }
    }

    override fun openViewAttendance() {
        startActivity<ViewAttendanceActivity>()
    }

    override fun openTakeAttendance() {
        startActivity<TakeAttendanceActivity>()
    }

    override fun onGroupClick(group: StudentGroupSummary) {
    }

    override fun onScheduleBatchClick() {

    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {
    }
}
