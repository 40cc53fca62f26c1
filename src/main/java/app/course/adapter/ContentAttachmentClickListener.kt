/*
 * Opens an attachment viewer for the clicked row, passing the item's file path and file name
 * joined with nothing between them, plus its file type.
 */
package app.course.adapter

import android.view.View
import com.brasaren.language.ui.garrilor.support.AttachmentViewerActivity

class ContentAttachmentClickListener(val adapter:ContentAdapter ,val position: Int) : View.OnClickListener{
    override fun onClick(v: View?) {
        with(adapter)
        {
            context.startActivity(AttachmentViewerActivity.newIntent(context ,data[position].contentFilepath + data[position].contentFilename , data[position].contentFiletype , ""));
        }
    }
}
