/*
 * A fragment base that builds its presenter in onCreate, after the superclass call, and keeps it
 * privately.
 */
package app.main.core.base.ui

import android.app.Activity
import android.os.Bundle

/** MVP screens with `override val layout` / `menu`: the presenter is made once the fragment is created. */
abstract class BaseFragment : core.base.BaseFragment<Any>() {
    private var presenter: Any? = null

    /**
     * Throws if the fragment is not attached to an activity.
     */
    val baseActivity: Activity get() = requireActivity()

    abstract fun createPresenter(): Any

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = createPresenter()
    }
}
