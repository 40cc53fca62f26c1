/*
 * Runs teacher voting as two steps. A template list is shown first, and when it reports a chosen
 * template through its callback, the activity replaces it with a fragment that receives that
 * template as an argument. The replacement goes on the back stack, so back returns to the list,
 * and only the initial list is skipped on recreation because the fragment manager restores the
 * current step.
 */
package com.brasaren.language.ui.voting.teacher

import android.os.Bundle
import androidx.core.os.bundleOf
import app.api.wrapper.TemplateItem
import com.brasaren.language.R
import app.client.language.feature.voting.teacher.SelectedTemplatesFragment
import app.client.language.feature.voting.teacher.TemplateListFragment
import app.client.language.base.activity.BaseActivity

class VoteTeacherActivity : BaseActivity(), TemplateListFragment.Callback {
    override val layout: Int = R.layout.common_container_with_app_bar
    override val menuId: Int = 0

    override fun initView(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            val fragment = TemplateListFragment()
            this.supportFragmentManager.beginTransaction()
                .add(R.id.common_container, fragment)
                .commit()
        }
    }

    override fun onTemplateSelected(request: TemplateItem) {
        val fragment = SelectedTemplatesFragment().apply {
            // bundleOf accepts only types a Bundle can hold, such as Parcelable or Serializable,
            // and throws IllegalArgumentException at runtime for any other, so TemplateItem must
            // stay one of those.
            arguments = bundleOf("selectedTemplates" to request)
        }

        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.common_container, fragment)
        transaction.addToBackStack(null)
        transaction.commit()
    }
}
