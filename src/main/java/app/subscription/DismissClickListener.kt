/*
 * Closes the given dialog whenever the view it is attached to is clicked.
 */
package app.subscription

import android.app.Dialog
import android.view.View

internal class DismissClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
