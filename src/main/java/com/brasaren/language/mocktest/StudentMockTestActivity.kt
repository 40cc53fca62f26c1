/*
 * Hosts the student's mock-test flow in one container. MockTestFragment is shown first, and
 * openContentFragment replaces it with AssignedMockIntroFragment for the chosen test. That step is
 * added to the back stack, so Back returns to the list.
 */
package com.brasaren.language.mocktest

import android.os.Bundle
import androidx.core.os.bundleOf
import com.app.language.common.session.SessionUtils
import app.mocktest.intro.AssignedMockIntroFragment
import app.mocktest.intro.MockTestFragment
import com.app.language.ui.base.BaseActivity
import com.brasaren.language.R

class StudentMockTestActivity : BaseActivity(), MockTestFragment.Listener {

    override fun initContent(bundle: Bundle?) {
        // After recreation the restored fragment is kept, which prevents adding a second
        // MockTestFragment on top of it.
        if (this.supportFragmentManager.findFragmentById(R.id.common_container) != null) return
        val fragment = MockTestFragment()
        this.supportFragmentManager.beginTransaction()
                .add(R.id.common_container, fragment)
                .commit()
    }

    /**
     * The four values reach the intro fragment as string arguments under these keys.
     */
    override fun openContentFragment(downloadId: String, contentPath: String, teacherName: String, filename: String) {
        val fragment = AssignedMockIntroFragment().apply {
            val bundle = bundleOf(
                    "downloadId" to downloadId,
                    "contentPath" to contentPath,
                    "teacherName" to teacherName,
                    "filename" to filename)
            arguments = bundle
        }
        this.supportFragmentManager.beginTransaction().run {
            replace(R.id.common_container, fragment)
            // With a null name, one Back press pops only this replace.
            addToBackStack(null)
            commit()
        }
    }

    override fun getLayout(): Int {
        return R.layout.common_container_with_app_bar
    }

    override val menuId: Int
        get() = 0

    val mUserId: Int by lazy { SessionUtils.getUserId(this) }

}
