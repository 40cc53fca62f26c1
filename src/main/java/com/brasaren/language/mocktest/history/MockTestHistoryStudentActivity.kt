/*
 * Opens the detail view of one mock test history entry. It copies the intent's file_id and
 * file_path extras into a MockTestHistoryDetailFragment under the keys downloadid and filepath,
 * then adds that fragment to the common container on first creation.
 */
package com.brasaren.language.mocktest.history

import android.os.Bundle
import androidx.core.os.bundleOf
import com.brasaren.language.R
import com.app.language.mocktest.history.MockTestHistoryDetailFragment
import com.app.language.base.activity.BaseActivity

class MockTestHistoryStudentActivity : BaseActivity() {

    override fun onViewReady(savedInstanceState: Bundle?) {
        // Either extra may be absent, and a null then goes into the fragment's arguments
        // unchanged.
        val downloadId = intent.getStringExtra("file_id")
        val filePath   = intent.getStringExtra("file_path")

        val mockTestHistoryFragment = MockTestHistoryDetailFragment().apply {
            arguments = bundleOf(
                "downloadid" to downloadId,
                "filepath" to filePath
            )
        }

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.common_container, mockTestHistoryFragment)
                .commit()
        }
    }

    override fun getLayout(): Int = R.layout.common_container_with_app_bar

    override fun getMenuRes() = 0
}
