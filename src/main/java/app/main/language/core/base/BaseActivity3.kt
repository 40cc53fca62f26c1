/*
 * Adapts the base screen hooks to getLayout, getMenuRes and initialize, and offers an observe
 * helper.
 */
package app.main.language.core.base

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.base.BaseScreenActivity

abstract class BaseActivity3<VM : Any> : BaseScreenActivity() {
    abstract fun getLayout(): Int
    abstract fun getMenuRes(): Int
    abstract fun initialize(savedInstanceState: Bundle?)

    override fun screenLayout() = getLayout()
    override fun screenMenu() = getMenuRes()
    override fun onScreenCreated(savedInstanceState: Bundle?) {
        initialize(savedInstanceState)
    }

    /**
     * Must be assigned before its first read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: VM

    /**
     * Ties the observer to this activity's lifecycle.
     */
    fun <T> observe(data: LiveData<T>, observer: Observer<T>) = data.observe(this, observer)
}
