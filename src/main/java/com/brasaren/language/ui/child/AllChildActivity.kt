/*
 * Shows ChildListFragment on a one-container screen. The work is done in onCreate after
 * super.onCreate, not in setupContent, and only on first creation.
 */
package com.brasaren.language.ui.child

import android.os.Bundle
import androidx.core.os.bundleOf
import client.android.app.base.activity.BaseActivity
import app.parent.children.ChildListFragment
import com.brasaren.language.R

class AllChildActivity : BaseActivity() {
    override fun getLayout() = R.layout.common_container_with_app_bar
    override fun getMenuId() = 0

    override fun setupContent(savedInstanceState: Bundle?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            // The launcher's "Report" extra is forwarded under the lowercase key "report". If the
            // extra is missing, the bundle holds a null value under that key.
            val customerIdRecv = intent.getStringExtra("Report")
            val fragment = ChildListFragment().apply {
                arguments = bundleOf(
                        "report" to customerIdRecv
                )
            }
            supportFragmentManager
                    .beginTransaction()
                    .add(R.id.common_container, fragment)
                    .commit()
        }
    }
}
