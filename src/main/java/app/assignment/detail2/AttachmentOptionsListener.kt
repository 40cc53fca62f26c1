package app.assignment.detail2

import androidx.cardview.widget.CardView
import com.brasaren.language.R
import com.afollestad.materialdialogs.MaterialDialog as a

/**
 * Empties the attachment card before the options are shown again, then closes the dialog.
 */
class AttachmentOptionsListener(private val fragment: AssignmentDetailFragment) : (a) -> Unit{
    override fun invoke(dialog: a) {
        fragment.requireView().findViewById<CardView>(R.id.attachmentOptionsLayout).removeAllViews()
        fragment.showAttachmentOptions()
        dialog.dismiss()
    }
}
