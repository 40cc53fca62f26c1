/*
 * Maps the base screen hooks onto getLayout, getMenuResource and setupViews, and builds the
 * presenter in onScreenCreated.
 */
package app.main.common.mvp.view

import android.os.Bundle
import app.base.BaseScreenActivity

/** MVP screens: V is the screen's view contract, P its presenter, made before setupViews. */
abstract class BaseActivity2<V, P : Any> : BaseScreenActivity() {
    abstract fun getLayout(): Int
    abstract fun getMenuResource(): Int
    abstract fun setupViews(savedInstanceState: Bundle?)
    abstract fun createPresenter(): P

    lateinit var presenter: P
        private set

    override fun screenLayout() = getLayout()
    override fun screenMenu() = getMenuResource()
    override fun onScreenCreated(savedInstanceState: Bundle?) {
        // The presenter is made before setupViews runs, so setup code can use it; reading it any
        // earlier throws, because it is lateinit.
        presenter = createPresenter()
        setupViews(savedInstanceState)
    }
}
