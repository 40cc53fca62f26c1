/*
 * Renames the hooks of the parent BaseActivity3: the menu resource comes from getHeaderMode, and
 * initialization is forwarded to onInit. Subclasses implement only the new names.
 */
package app.language.main.core.base

import android.os.Bundle

/** [app.main.language.core.base.BaseActivity3] under the names its communication screens use. */
abstract class BaseActivity3<VM : Any> : app.main.language.core.base.BaseActivity3<VM>() {
    abstract fun getHeaderMode(): Int
    abstract fun onInit(savedInstanceState: Bundle?)

    override fun getMenuRes() = getHeaderMode()
    override fun initialize(savedInstanceState: Bundle?) = onInit(savedInstanceState)
}
