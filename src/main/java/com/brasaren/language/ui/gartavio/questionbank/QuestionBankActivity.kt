package com.brasaren.language.ui.gartavio.questionbank

import android.os.Bundle
import com.brasaren.language.R
import com.brasaren.language.core.base.BaseActivity
import com.brasaren.language.ui.assessment.fragment.AssessmentFragment

class QuestionBankActivity : BaseActivity() {
    override fun initialize(it: Bundle?) {
        val fragment = AssessmentFragment()
        // A recreated activity keeps its restored fragment, so the fragment is added only on a fresh start.
        if (it == null) supportFragmentManager.beginTransaction().add(R.id.common_container, fragment).commit()
    }

    override fun getLayout(): Int = R.layout.common_container_with_app_bar

    override fun getMenuResId(): Int  = 0

}
