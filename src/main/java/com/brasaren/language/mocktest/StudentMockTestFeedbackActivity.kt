/*
 * Shows feedback for the test named by the "downloadId" extra using FeedbackFragment. When that
 * fragment calls showContentFeedback, a ContentViewerFragment for the given content replaces it on
 * the back stack, so Back returns to the feedback.
 */
package com.brasaren.language.mocktest

import android.os.Bundle
import androidx.core.os.bundleOf
import app.assignment.detail2.ContentViewerFragment
import app.mocktest.intro.FeedbackFragment
import com.app.language.ui.base.BaseActivity
import com.brasaren.language.R

class StudentMockTestFeedbackActivity : BaseActivity(), FeedbackFragment.Listener {
    override fun initContent(bundle: Bundle?) {
        // Declared as a non-null String, so a missing extra makes this assignment throw.
        val downloadId: String = intent.getStringExtra("downloadId")
        val fragment = FeedbackFragment().apply {
            arguments = bundleOf("downloadId" to downloadId)
        }
        // The fragment is built on every call but added only when the container is empty, so a
        // restored fragment is kept after recreation.
        if (supportFragmentManager.findFragmentById(R.id.common_container) == null) {
            this.supportFragmentManager.beginTransaction()
                    .add(R.id.common_container, fragment)
                    .commit()
        }
    }

    override fun getLayout(): Int {
        return R.layout.common_container_with_app_bar
    }

    override val menuId: Int
        get() = 0

    override fun showContentFeedback(contentType: String, contentPath: String) {
        val fragment = ContentViewerFragment.newInstance(contentType, contentPath)
        supportFragmentManager.beginTransaction().run {
            replace(R.id.common_container, fragment)
            addToBackStack(null)
            commit()
        }
    }
}
