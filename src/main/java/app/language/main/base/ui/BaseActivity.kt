/*
 * Adapts BaseScreenActivity to subclasses that supply layout, title and view setup. The layout id
 * passes straight through. On creation a non-zero title id is set before initViews runs.
 */
package app.language.main.base.ui

import android.os.Bundle
import app.base.BaseScreenActivity

abstract class BaseActivity : BaseScreenActivity() {
    abstract fun getLayout(): Int
    abstract fun getTitleResId(): Int
    abstract fun initViews(savedInstanceState: Bundle?)

    override fun screenLayout() = getLayout()
    override fun onScreenCreated(savedInstanceState: Bundle?) {
        getTitleResId().takeIf { it != 0 }?.let { setTitle(it) }
        initViews(savedInstanceState)
    }

    open fun onHookEmpty() {}
}
