/*
 * Reusable click handler object that dismisses whichever MaterialDialog it receives.
 */
package com.brasaren.language.ui.communication.writing

import com.afollestad.materialdialogs.MaterialDialog

internal object DismissDialogAction : (MaterialDialog) -> Unit {
    override fun invoke(it: MaterialDialog) {
        it.dismiss()
    }
}
