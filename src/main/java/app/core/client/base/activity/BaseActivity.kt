/*
 * Adapts getLayout, getMenuId and setup to the BaseScreenActivity hooks, and sends taps on the
 * toolbar to onToolbarAction.
 */
package app.core.client.base.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import app.base.BaseScreenActivity
import com.brasaren.language.R

abstract class BaseActivity : BaseScreenActivity() {
    abstract fun getLayout(): Int
    abstract fun getMenuId(): Int
    abstract fun setup(savedInstanceState: Bundle?)

    override fun screenLayout() = getLayout()
    override fun screenMenu() = getMenuId()
    override fun onScreenCreated(savedInstanceState: Bundle?) {
        setup(savedInstanceState)
    }

    abstract fun onToolbarAction()

    fun initViews() = setupToolbar()

    /**
     * The base setup runs first. The as? cast means a layout whose R.id.toolbar is missing, or is
     * not a Toolbar, gets no click listener and raises no error.
     */
    override fun setupToolbar() {
        super.setupToolbar()
        (findViewById<View?>(R.id.toolbar) as? Toolbar)?.setOnClickListener { onToolbarAction() }
    }
}
