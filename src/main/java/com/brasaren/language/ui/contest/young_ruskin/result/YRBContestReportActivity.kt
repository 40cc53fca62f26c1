/*
 * Shows a contest report fragment in the shared container layout with an app bar. It adds the
 * fragment only when there is no saved state, so a recreated activity keeps the restored fragment
 * instead of stacking a second copy.
 */
package com.brasaren.language.ui.contest.young_ruskin.result

import android.os.Bundle
import app.learning.client.core.base.BaseActivity
import app.learning.client.features.contest.gallery.result.ContestReportFragment
import com.brasaren.language.R

class YRBContestReportActivity : BaseActivity() {

    override fun setup(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            val fragment = ContestReportFragment()
            supportFragmentManager.beginTransaction()
                    .add(R.id.common_container, fragment)
                    .commit()
        }
    }

    override val layout: Int
        get() = R.layout.common_container_with_app_bar

    override fun menuId(): Int {
        return 0
    }
}
