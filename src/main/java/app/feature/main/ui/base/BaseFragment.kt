/*
 * Adds toast, resource lookup and full-screen helpers to the shared base fragment. Most of them
 * need the fragment attached, because requireContext and resources throw otherwise.
 */
package app.feature.main.ui.base

import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat

abstract class BaseFragment<VM : Any> : app.base.BaseFragment<VM>() {
    fun showToast(messageRes: Int) {
        Toast.makeText(requireContext(), messageRes, Toast.LENGTH_SHORT).show()
    }

    fun dimen(dimenRes: Int): Int = resources.getDimensionPixelSize(dimenRes)

    fun getColorCompat(colorRes: Int): Int = ContextCompat.getColor(requireContext(), colorRes)

    fun string(stringRes: Int): String = getString(stringRes)

    @Suppress("DEPRECATION")
    fun hideSystemBars() {
        // Hides the status and navigation bars in sticky immersive mode; does nothing when no
        // activity is attached.
        activity?.window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }
}
