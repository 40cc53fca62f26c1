/*
 * Click listener that closes the given dialog whichever view was clicked.
 */
package com.brasaren.language.ui.viewer

import android.app.Dialog
import android.view.View

class DismissClickListener(private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
