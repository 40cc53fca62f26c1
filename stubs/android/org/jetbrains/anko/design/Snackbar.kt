// Stand-in for Anko design (org.jetbrains.anko.design): View.snackbar.
package org.jetbrains.anko.design

import android.view.View
import com.google.android.material.snackbar.Snackbar

fun View.snackbar(message: CharSequence): Snackbar =
    Snackbar.make(this, message, Snackbar.LENGTH_SHORT).apply { show() }
