package app.assignment.attachment

import android.view.View
import app.assignment.AssignmentDetail
import com.brasaren.language.ui.assignment.teachercontent.TeacherContentActivity
import com.brasaren.language.ui.garrilor.support.AttachmentViewerActivity
import app.util.contextOf

class AttachmentClickListener(
    private val holder: TeacherContentActivity.ImageAdapter.ImageViewHolder,
    private val item: AssignmentDetail
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when {
            // The scheme is matched anywhere in the path, not only as a prefix.
            item.path.contains("http://") || item.path.contains("https://") -> {
                // The !! throws if contextOf finds no context for the holder's view.
                val context = contextOf(holder.itemView)!!
                context.startActivity(AttachmentViewerActivity.newIntent(
                    contextOf(holder.itemView)!!,
                    item.path,
                    item.type,
                    ""
                ))
            }
        }
    }
}
