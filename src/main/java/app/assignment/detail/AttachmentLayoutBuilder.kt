/*
 * Fills the attachment area of the assignment detail screen once a background task hands over the
 * attachment's display name. The class is itself the function that an Anko async block runs. It
 * switches to the UI thread and shows the detail and edit containers. It hides the edit text, sets
 * the content icon and file name, and wires the view button.
 */
package app.assignment.detail

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.buildSpannedString
import app.util.hide
import app.util.show
import com.brasaren.language.R
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class AttachmentLayoutBuilder(
    val owner: AssignmentDetailFragment2,
    private val message: String
) :
    (AnkoAsyncContext<AssignmentDetailFragment2>) -> Unit {
    override fun invoke(ctx: AnkoAsyncContext<AssignmentDetailFragment2>) {
        // The view lookups and changes run inside uiThread because they touch views. requireView
        // throws if the fragment's view is already gone. The click listener receives this builder,
        // which gives it access to owner and message.
        ctx.uiThread {
            owner.requireView().findViewById<LinearLayout>(R.id.attachmentDetailContainer).show()
            owner.requireView().findViewById<LinearLayout>(R.id.attachmentEditContainer).show()
            owner.requireView().findViewById<TextView>(R.id.editContentAttachment).hide()
            owner.requireView().findViewById<ImageView>(R.id.imgAssignedContent)
                .setImageResource(R.drawable.ic_brasaren_content_white_24dp)
            owner.requireView().findViewById<TextView>(R.id.assignedContentFileName).text =
                buildSpannedString {
                    append(message)
                }
            owner.requireView().findViewById<TextView>(R.id.viewContentAttachment).setOnClickListener(
                AttachmentClickListener(this@AttachmentLayoutBuilder)
            )
        }
    }
}
