/*
 * Dialog callback that clears the attachment options row, rebuilds the four attachment buttons and
 * closes the dialog.
 */
package app.assignment.detail2

import androidx.cardview.widget.CardView
import com.brasaren.language.R
import com.afollestad.materialdialogs.MaterialDialog

/**
 * Clearing the row first keeps the rebuilt buttons from sitting beside any row already shown.
 */
class AttachmentOptionsListener(private val fragment: AssignmentDetailFragment) : (MaterialDialog) -> Unit{
    override fun invoke(dialog: MaterialDialog) {
        fragment.requireView().findViewById<CardView>(R.id.attachmentOptionsLayout).removeAllViews()
        fragment.showAttachmentOptions()
        dialog.dismiss()
    }
}
