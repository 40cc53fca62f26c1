/*
 * Adapts getLayout, getMenuId and onCreateInternal to BaseScreenActivity's hooks. Subclasses must
 * assign baseViewModel before anything reads viewModel, or the lateinit access throws.
 */
package app.core.language.base.activity

import android.os.Bundle
import app.base.BaseScreenActivity

abstract class BaseViewModelActivity<VM : Any> : BaseScreenActivity() {
    abstract fun getLayout(): Int
    abstract fun getMenuId(): Int
    abstract fun onCreateInternal(savedInstanceState: Bundle?)

    override fun screenLayout() = getLayout()
    override fun screenMenu() = getMenuId()
    override fun onScreenCreated(savedInstanceState: Bundle?) {
        onCreateInternal(savedInstanceState)
    }

    lateinit var baseViewModel: VM
    val viewModel: VM get() = baseViewModel
}
