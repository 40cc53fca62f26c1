/*
 * Dismisses the dialog it was built with whenever the clicked view is tapped.
 */
package app.assessment.ui

import android.app.Dialog
import android.view.View

internal class DismissDialogClickListener (private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(view: View?) {
        dialog.dismiss()
    }

}
