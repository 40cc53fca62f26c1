/*
 * Gives every screen activity one setup path: onCreate sets the layout from screenLayout, wires
 * the toolbar, then calls onScreenCreated, so subclass code runs with views and action bar ready.
 * Subclasses only answer the hooks, and a menu id or toolbar id of 0 turns that part off. The
 * activity also offers a centred spinner built on first use, short toasts and a connectivity
 * check, which fragments reach through their host.
 */
package app.base

import android.net.ConnectivityManager
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.brasaren.language.R

/** Shared work of every screen base activity; the package-named bases only rename its hooks. */
abstract class BaseScreenActivity : AppCompatActivity() {

    protected abstract fun screenLayout(): Int
    protected open fun screenMenu(): Int = 0
    protected open fun onScreenCreated(savedInstanceState: Bundle?) {}
    protected open fun screenToolbar(): Int = R.id.toolbar

    private var progress: ProgressBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(screenLayout())
        setupToolbar()
        onScreenCreated(savedInstanceState)
    }

    open fun setupToolbar() {
        val id = screenToolbar()
        // Zero means the screen has no toolbar; a view with that id that is not a Toolbar is also
        // skipped rather than cast.
        if (id == 0) return
        val bar = findViewById<View?>(id) as? Toolbar ?: return
        // A theme with its own action bar keeps it; the layout's Toolbar is used only otherwise.
        if (supportActionBar == null) setSupportActionBar(bar)
        // The up arrow is shown only when another activity sits below this one in the task,
        // because a task root has nothing under it to return to.
        if (!isTaskRoot) supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val menuRes = screenMenu()
        if (menuRes != 0) menuInflater.inflate(menuRes, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow arrives as android.R.id.home and is handled as a back press; every other
        // item goes to the default handling.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    open fun isProcessing(isLoading: Boolean) {
        // The spinner is built on the first request to show it and added centred over
        // android.R.id.content; later calls only toggle its visibility, and a hide before any show
        // does nothing.
        if (isLoading && progress == null) {
            progress = ProgressBar(this).also {
                findViewById<ViewGroup>(android.R.id.content)?.addView(it,
                        FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            }
        }
        progress?.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    open fun showMessage(messageRes: Int) = showMessage(getString(messageRes))

    open fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    @Suppress("DEPRECATION")
    fun isOnline(): Boolean {
        // With no active network, activeNetworkInfo is null and the comparison with true gives
        // false.
        val manager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
