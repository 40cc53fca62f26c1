/*
 * Fragment base typed to Any that adds a helper showing a short toast from a string resource.
 */
package app.common.base

import android.widget.Toast

abstract class BaseFragment2 : app.base.BaseFragment<Any>() {
    fun showShortToast(messageRes: Int) {
        Toast.makeText(requireContext(), messageRes, Toast.LENGTH_SHORT).show()
    }
}
