/*
 * Adds an overridable getAppContext; by default it is requireContext, which throws while the
 * fragment is detached.
 */
package app.base

import android.content.Context

abstract class BaseFragment3<VM : Any> : BaseFragment<VM>() {
    open fun getAppContext(): Context = requireContext()
}
