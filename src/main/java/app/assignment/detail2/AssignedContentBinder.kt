/*
 * Fills the attachment section of an AssignmentDetailFragment on the UI thread: it reveals the
 * detail container, hides the not-found row, sets the content icon and shows the file name. It
 * takes both the fragment and the name from the AttachmentOpener that created it, and ignores the
 * fragment passed to invoke.
 */
package app.assignment.detail2

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.buildSpannedString
import app.util.ViewUtils
import com.brasaren.language.R

class AssignedContentBinder(
    private val parent: AttachmentOpener
) : (AssignmentDetailFragment) -> Unit {
    override fun invoke(assignmentDetailFragment: AssignmentDetailFragment) {
        // requireView throws IllegalStateException when the fragment has no view yet or its view
        // is already destroyed, so this binder must run while the view exists.
        parent.attachment.requireView().run {
            findViewById<LinearLayout>(R.id.attachmentDetailContainer).run {
                ViewUtils.show(this)
            }

            findViewById<LinearLayout>(R.id.fileNotFound).run {
                ViewUtils.hide(this)
            }

            findViewById<ImageView>(R.id.imgAssignedContent).run {
                setImageResource(R.drawable.ic_brasaren_content_white_24dp)
            }

            findViewById<TextView>(R.id.assignedContentFileName).run {
                text = buildSpannedString {
                    append(this@AssignedContentBinder.parent.fileName)
                }
            }
        }

    }
}
