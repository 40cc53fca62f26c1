/*
 * Maps getLayout and the optional menu and setup hooks onto BaseScreenActivity. screenMenu uses
 * getMenuId unless it is 0, and then falls back to getMenuRes; for example, 0 and 5 give 5.
 * onScreenCreated runs onInit before initView.
 */
package app.core.main.base.activity

import android.os.Bundle
import app.base.BaseScreenActivity

abstract class BaseActivity : BaseScreenActivity() {
    abstract fun getLayout(): Int
    open fun getMenuId(): Int = 0
    open fun getMenuRes(): Int = 0
    open fun onInit(savedInstanceState: Bundle?) {}
    open fun initView(savedInstanceState: Bundle?) {}

    override fun screenLayout() = getLayout()
    override fun screenMenu() = getMenuId().takeIf { it != 0 } ?: getMenuRes()
    override fun onScreenCreated(savedInstanceState: Bundle?) {
        onInit(savedInstanceState)
        initView(savedInstanceState)
    }
}
