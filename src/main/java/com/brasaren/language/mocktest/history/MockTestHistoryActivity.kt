/*
 * Hosts the mock test history list. It inflates the shared container-with-app-bar layout and, on
 * first creation only, puts a MockTestHistoryFragment into R.id.common_container.
 */
package com.brasaren.language.mocktest.history

import android.os.Bundle
import com.brasaren.language.R
import com.app.language.mocktest.history.MockTestHistoryFragment
import com.app.language.base.activity.BaseActivity

class MockTestHistoryActivity : BaseActivity() {

    override fun onViewReady(savedInstanceState: Bundle?) {
        // This fragment is built on every call, but it is only used when the transaction below
        // runs.
        val mockTestHistoryFragment = MockTestHistoryFragment()

        // Added only on first creation; after recreation the fragment manager restores the
        // existing one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.common_container, mockTestHistoryFragment)
                .commit()
        }
    }

    override fun getLayout(): Int = R.layout.common_container_with_app_bar

    override fun getMenuRes() = 0
}
