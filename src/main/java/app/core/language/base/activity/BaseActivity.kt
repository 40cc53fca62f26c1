/*
 * Adapts getLayout, getHeaderMode and setupViews to the BaseScreenActivity hooks, with
 * getHeaderMode feeding screenMenu. Adds helpers for the support action bar and the fragment back
 * stack.
 */
package app.core.language.base.activity

import android.os.Bundle
import app.base.BaseScreenActivity

abstract class BaseActivity : BaseScreenActivity() {
    abstract fun getLayout(): Int
    abstract fun getHeaderMode(): Int
    abstract fun setupViews(savedInstanceState: Bundle?)

    override fun screenLayout() = getLayout()
    override fun screenMenu() = getHeaderMode()
    override fun onScreenCreated(savedInstanceState: Bundle?) {
        setupViews(savedInstanceState)
    }

    /**
     * Reading gives an empty string when there is no action bar or no title. Writing does nothing
     * when there is no action bar.
     */
    var toolbarTitle: String
        get() = supportActionBar?.title?.toString() ?: ""
        set(value) { supportActionBar?.title = value }

    fun restoreToolbar() {
        setupToolbar()
        supportActionBar?.show()
    }

    fun clearBackStack() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry at once, before
        // the call returns.
        supportFragmentManager.popBackStackImmediate(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }
}
