/*
 * Adapts BaseScreenActivity's hooks to three creation steps that run in order: initView,
 * initialize, then onCreate3. It also adds toolbar helpers. resetToolbar runs setupToolbar again
 * and restores the activity's title, while setToolbarTitle changes only the title shown.
 */
package com.brasaren.language.core.base

import android.os.Bundle
import app.base.BaseScreenActivity

abstract class BaseActivity : BaseScreenActivity() {
    abstract fun getLayout(): Int
    abstract fun getMenuResId(): Int
    open fun initView(savedInstanceState: Bundle?) {}
    open fun initialize(savedInstanceState: Bundle?) {}
    open fun onCreate3(savedInstanceState: Bundle?) {}

    override fun screenLayout() = getLayout()
    override fun screenMenu() = getMenuResId()
    override fun onScreenCreated(savedInstanceState: Bundle?) {
        initView(savedInstanceState)
        initialize(savedInstanceState)
        onCreate3(savedInstanceState)
    }

    fun resetToolbar() {
        setupToolbar()
        supportActionBar?.title = title
    }

    fun setToolbarTitle(title: String) {
        supportActionBar?.title = title
    }
}
