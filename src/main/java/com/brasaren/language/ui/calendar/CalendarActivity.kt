/*
 * Runs a calendar flow in one container. CalendarFragment is placed there on first creation. The
 * listener callbacks this activity implements then swap in appointment creation, a group list or a
 * group's students. Each swap replaces the current fragment and goes on the back stack, so Back
 * returns to the screen that was showing before.
 */
package com.brasaren.language.ui.calendar

import android.os.Bundle
import client.android.app.base.activity.BaseActivity
import client.android.app.feature.calendar.AppointmentType
import app.appointment.ui.CreateAppointmentFragment
import calendar.schedule.CalendarFragment
import app.group.manage.GroupListFragment
import app.model.student.StudentGroupSummary
import app.groupstudent.ui.GroupStudentFragment
import com.brasaren.language.R

class CalendarActivity : BaseActivity(), CalendarFragment.OnAddScheduleListener,
    CreateAppointmentFragment.OnCallbackListener,
    GroupListFragment.GroupListListener {
    override fun getLayout() = R.layout.common_container_with_app_bar
    override fun getMenuId() = 0

    override fun setupContent(savedInstanceState: Bundle?) {
        setupToolbar()

        if (savedInstanceState == null) {
            val fragment = CalendarFragment()
            supportFragmentManager
                .beginTransaction()
                .add(R.id.common_container, fragment)
                .commit()
        }


    }

    override fun onScheduleBatchClick() {

    }

    override fun onGroupClick(group: StudentGroupSummary) {
        val fragment = GroupStudentFragment.newInstance(group)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.common_container, fragment)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    override fun onNewBatchRequested() {
        // The group list is created with the "Schedule" argument. As a GroupListListener, this
        // activity answers group clicks in onGroupClick, which stacks that group's students on
        // top.
        val fragment = GroupListFragment.newInstance("Schedule")
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.common_container, fragment)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    override fun onAddSchedule(type: AppointmentType) {
        val fragment = CreateAppointmentFragment.newInstance(type)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.common_container, fragment)
        transaction.addToBackStack(null)
        transaction.commit()
    }


}
