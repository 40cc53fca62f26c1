/*
 * Builds a menu screen of cards, each of which starts another management activity through Anko's
 * startActivity: the student list, groups, guardians or teachers. Whether the teacher card is
 * shown depends on the session's user role, but its click handler is attached whatever the role.
 */
package com.brasaren.language.ui.classmanagement.student

import android.os.Bundle
import android.view.View
import androidx.cardview.widget.CardView
import client.android.app.base.activity.BaseActivity
import client.android.app.feature.session.SessionUtils
import com.brasaren.language.R
import com.brasaren.language.ui.manage.AllTeacherListActivity
import com.brasaren.language.ui.manage.addparent.AddGuardianActivity
import com.brasaren.language.ui.manage.addstudent.student.AllStudentActivity
import com.brasaren.language.ui.manage.group.GroupActivity
import org.jetbrains.anko.startActivity
import app.util.hide as gone
import app.util.show as visible

class StudentManagementActivity : BaseActivity()  {
    override fun getLayout()= R.layout.activity_manage_student
    override fun getMenuId() = 0

    override fun setupContent(savedInstanceState: Bundle?) {
        supportActionBar?.setTitle("Class Manager")
        setupToolbar()
        // Only the role "A1" sees the teacher card. For any other role it is hidden, so the
        // listener set further down cannot be reached by a tap.
        if (SessionUtils.getUserRole(this)=="A1") {
            val cvAddTeacher = findViewById<CardView>(R.id.cvAddTeacher)
            cvAddTeacher.visible()
        } else {
            val cvAddTeacher = findViewById<CardView>(R.id.cvAddTeacher)
            cvAddTeacher.gone()
        }
        val cvAddStudent = findViewById<CardView>(R.id.cvAddStudent)
        cvAddStudent.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // AllStudentActivity gets the "Report" extra set to "not report". AllChildActivity
                // reads the same key when building its fragment.
                this@StudentManagementActivity.startActivity<AllStudentActivity>("Report" to "not report")
            }
        })

        val cvAddGroup = findViewById<CardView>(R.id.cvAddGroup)
        cvAddGroup.setOnClickListener {
            this@StudentManagementActivity.startActivity<GroupActivity>()
        }

        val cvAddParent = findViewById<CardView>(R.id.cvAddParent)
        cvAddParent.setOnClickListener {
            this@StudentManagementActivity.startActivity<AddGuardianActivity>()
        }


        // cvAddTea looks up the same cvAddTeacher view found above.
        val cvAddTea = findViewById<CardView>(R.id.cvAddTeacher)
        cvAddTea.setOnClickListener {
            this@StudentManagementActivity.startActivity<AllTeacherListActivity>()
        }


    }

}
