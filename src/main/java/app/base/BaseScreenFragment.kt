/*
 * Gives screen fragments the same resource hooks as the activity base and routes their spinner and
 * messages to the host. A layout id of 0 means no view and a menu id of 0 means no options menu.
 * Both hooks are read again at each step, so they should return the same value every time.
 * Subclasses assign mViewModel themselves before any use.
 */
package app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.brasaren.language.R

/** Shared work of every screen base fragment; the package-named bases only rename its hooks. */
abstract class BaseScreenFragment<VM : Any> : Fragment() {

    protected abstract fun screenLayout(): Int
    protected abstract fun screenMenu(): Int

    /**
     * Reading it before a subclass assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var mViewModel: VM

    var title: CharSequence?
        get() = activity?.title
        set(value) { activity?.title = value }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Options-menu callbacks are requested only when the screen names a menu.
        setHasOptionsMenu(screenMenu() != 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = screenLayout()
        return if (layout == 0) null else inflater.inflate(layout, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        val menuRes = screenMenu()
        if (menuRes != 0) inflater.inflate(menuRes, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Does nothing when the host is not a BaseScreenActivity or the fragment is detached.
     */
    open fun isProcessing(isLoading: Boolean) {
        (activity as? BaseScreenActivity)?.isProcessing(isLoading)
    }

    open fun showMessage(messageRes: Int) = showMessage(getString(messageRes))

    open fun showMessage(message: String) {
        // Messages go through the host's own showMessage when it has one, fall back to a plain
        // toast under any other activity, and are dropped while the fragment is detached.
        val host = activity
        if (host is BaseScreenActivity) host.showMessage(message)
        else if (host != null) Toast.makeText(host, message, Toast.LENGTH_SHORT).show()
    }

    fun setTitle(title: String) {
        activity?.title = title
    }

    fun setTitle(titleRes: Int) = setTitle(getString(titleRes))

    fun setIcon(iconRes: Int) {
        (activity as? AppCompatActivity)?.supportActionBar?.setHomeAsUpIndicator(iconRes)
    }

    fun hideHeaderAppIcon() {
        activity?.findViewById<View?>(R.id.toolbar_app_icon)?.visibility = View.GONE
    }

    open fun onBackPressed() {
        activity?.onBackPressed()
    }
}
