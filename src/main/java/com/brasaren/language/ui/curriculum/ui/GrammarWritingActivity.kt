/*
 * Shows GrammarWritingFragment in the shared container and passes it the intent's DashboardItem as
 * an argument. The fragment is added only on a fresh launch, because after recreation the fragment
 * manager restores it together with its arguments.
 */
package com.brasaren.language.ui.curriculum.ui

import android.os.Bundle
import androidx.core.os.bundleOf
import com.brasaren.language.R
import lang.app.core.base.ui.BaseActivity
import app.curriculum.ui.GrammarWritingFragment
import lang.app.core.feature.dashboard.model.DashboardItem

class GrammarWritingActivity : BaseActivity() {

    override fun getLayout() = R.layout.common_container_with_app_bar

    override fun getMenuRes() = 0

    override fun onCreateContent(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            // Declared non-null, so a missing extra fails here rather than inside the fragment.
            val dashboardActivity: DashboardItem = intent.getParcelableExtra("dashboardActivity")

            val fragment = GrammarWritingFragment()
            fragment.arguments = bundleOf(
                    Pair("com.brasaren.language:BUNDLE_ACTIVITY",
                            dashboardActivity))
            supportFragmentManager.beginTransaction()
                    .add(R.id.common_container, fragment)
                    .commit()
        }
    }
}
