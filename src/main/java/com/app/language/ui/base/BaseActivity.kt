/*
 * Maps BaseScreenActivity's hooks onto getLayout, the menuId property and initContent, forwarding
 * each unchanged.
 */
package com.app.language.ui.base

import android.os.Bundle
import app.base.BaseScreenActivity

abstract class BaseActivity : BaseScreenActivity() {
    abstract fun getLayout(): Int
    abstract val menuId: Int
    abstract fun initContent(savedInstanceState: Bundle?)

    override fun screenLayout() = getLayout()
    override fun screenMenu() = menuId
    override fun onScreenCreated(savedInstanceState: Bundle?) {
        initContent(savedInstanceState)
    }
}
