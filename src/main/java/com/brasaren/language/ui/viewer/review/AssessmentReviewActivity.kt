/*
 * Shows the assessment review screen. It reads the assessment id and mark from the launching
 * intent and passes them, under the same keys, as arguments to a review fragment placed in the
 * shared container.
 */
package com.brasaren.language.ui.viewer.review

import android.os.Bundle
import androidx.core.os.bundleOf
import com.brasaren.language.R
import app.client.language.base.activity.BaseActivity
import app.client.language.feature.viewer.review.AssessmentReviewFragment

class AssessmentReviewActivity : BaseActivity() {
    override val layout: Int = R.layout.common_container_with_app_bar
    override val menuId: Int = 0

    override fun initView(savedInstanceState: Bundle?) {
        val id: String = intent.getStringExtra("assessmentId")
        val mark: String = intent.getStringExtra("mark")

        val fragment = AssessmentReviewFragment().apply {
            arguments = bundleOf("assessmentId" to id, "mark" to mark)
        }
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the earlier one with its arguments and adding again would stack a
        // second copy.
        if (savedInstanceState == null) this.supportFragmentManager.beginTransaction()
            .add(R.id.common_container, fragment)
            .commit()
    }
}
