package com.brasaren.language.ui.gartavio.questionbank

import android.os.Bundle
import com.brasaren.language.R
import com.brasaren.language.core.base.BaseActivity
import com.brasaren.language.ui.assessment.fragment.AssessmentFragment

class QuestionBankActivity : BaseActivity() {
    override fun initialize(it: Bundle?) {
        val fragment = AssessmentFragment()
        // The fragment is added on every call, so a recreated activity with a restored fragment
        // could stack a second copy in the container.
        supportFragmentManager.beginTransaction().add(R.id.common_container, fragment).commit()
    }

    override fun getLayout(): Int = R.layout.common_container_with_app_bar

    override fun getMenuResId(): Int  = 0

}
