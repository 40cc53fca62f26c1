/*
 * Forwards a click on a row to the holder's itemClick, passing the ContentItem fixed when this
 * listener was built.
 */
package app.assignment.ui2

import android.view.View
import app.assignment2.ContentItem
import com.brasaren.language.ui.assignment.creamsoncontent.BrasarenContentActivity

class ContentItemClickListener(val action: BrasarenContentActivity.ContentAdapter.ContentViewHolder, val item: ContentItem) :
                View.OnClickListener {

        override fun onClick(v: View?) {
                action.itemClick.invoke(item)
        }
}
