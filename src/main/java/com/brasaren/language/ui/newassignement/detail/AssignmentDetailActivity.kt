package com.brasaren.language.ui.newassignement.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.assignment.group.AssignmentDetails
import app.base.activity.BaseActivity
import com.brasaren.language.R

/** Hosts an assignment's details: the teacher's (ResponseList extra) or a student's (student_assignment). */
class AssignmentDetailActivity : BaseActivity() {

    companion object {
        const val EXTRA_RESPONSE_LIST = "com.brasaren.language.ui.newassignement.data.model.teacher.ResponseList"

        fun createIntent(context: Context, assignment: AssignmentDetails, status: String): Intent =
            Intent(context, AssignmentDetailActivity::class.java)
                .putExtra("student_assignment", assignment as android.os.Parcelable)
                .putExtra("student_status", status)
    }

    override fun getLayout() = R.layout.common_container_with_app_bar

    override fun getMenu3() = 0

    override fun onCreateInitialFragment(savedInstanceState: Bundle?) {
    }
}
