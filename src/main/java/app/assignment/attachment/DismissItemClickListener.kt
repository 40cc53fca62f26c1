/*
 * On click, removes its assignment detail from the holder adapter's image list and hides the row's
 * parent layout. The adapter is not notified of the removal.
 */
package app.assignment.attachment

import android.view.View
import android.widget.FrameLayout
import app.assignment.AssignmentDetail
import com.brasaren.language.R
import com.brasaren.language.ui.assignment.teachercontent.TeacherContentActivity
import app.util.hide

class DismissItemClickListener(
    private val holder: TeacherContentActivity.ImageAdapter.ImageViewHolder,
    private val item: AssignmentDetail
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Removal matches by equality. If the item is already absent, nothing is removed, but the
        // layout is still hidden.
        this.holder.adapter.images.remove(this.item)
        val layout = holder.itemView.findViewById<FrameLayout>(R.id.parentlayout)
        layout.hide()
    }
}
