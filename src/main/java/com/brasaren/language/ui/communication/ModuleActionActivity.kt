package com.brasaren.language.ui.communication

import android.os.Bundle
import com.brasaren.language.R
import com.brasaren.language.core.base.BaseActivity

/** Opens an activity of a module (ModuleFragment's rows). */
class ModuleActionActivity : BaseActivity() {
    override fun getLayout() = R.layout.common_container_with_app_bar
    override fun getMenuResId() = 0

    override fun initView(savedInstanceState: Bundle?) {
        supportActionBar?.title = intent.getParcelableExtra<app.main.model.ActivityItem>("com.brasaren.language:EXTRA_LEVEL_ACTIVITY")?.name
    }
}
