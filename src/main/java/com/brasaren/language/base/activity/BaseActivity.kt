/*
 * Bridges BaseScreenActivity to optional hooks. The menu defaults to 0 and the toolbar to
 * R.id.toolbar. On creation initViews runs before setupView, so a subclass may override either one
 * or both.
 */
package com.brasaren.language.base.activity

import android.os.Bundle
import app.base.BaseScreenActivity
import com.brasaren.language.R

abstract class BaseActivity : BaseScreenActivity() {
    abstract fun getLayout(): Int
    open fun getMenuResId(): Int = 0
    open fun getToolbarId(): Int = R.id.toolbar
    open fun initViews(savedInstanceState: Bundle?) {}
    open fun setupView(savedInstanceState: Bundle?) {}

    override fun screenLayout() = getLayout()
    override fun screenMenu() = getMenuResId()
    override fun screenToolbar() = getToolbarId()
    override fun onScreenCreated(savedInstanceState: Bundle?) {
        initViews(savedInstanceState)
        setupView(savedInstanceState)
    }
}
