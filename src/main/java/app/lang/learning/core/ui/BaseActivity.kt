/*
 * Maps BaseScreenActivity's layout, menu and creation hooks onto getLayout, getMenuRes and
 * initView, which subclasses implement.
 */
package app.lang.learning.core.ui

import android.os.Bundle
import app.base.BaseScreenActivity

abstract class BaseActivity<VM : Any> : BaseScreenActivity() {
    abstract fun getLayout(): Int
    abstract fun getMenuRes(): Int
    abstract fun initView(savedInstanceState: Bundle?)

    override fun screenLayout() = getLayout()
    override fun screenMenu() = getMenuRes()
    override fun onScreenCreated(savedInstanceState: Bundle?) {
        initView(savedInstanceState)
    }

    /**
     * Must be assigned before its first read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: VM
}
