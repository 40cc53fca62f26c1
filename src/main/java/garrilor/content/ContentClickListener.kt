/*
 * Passes a click on a content row to that row's holder, which calls its itemClick lambda with the
 * content item this listener was built with.
 */
package garrilor.content

import android.view.View
import garrilor.content.LiveRoomContentListFragment.ContentAdapter.ContentViewHolder
import app.garrilor.data.LiveClassContent

class ContentClickListener(
    private val content: LiveClassContent,
    private val holder: ContentViewHolder
) : View.OnClickListener {

    override fun onClick(v: View?) {
        holder.itemClick(content)
    }
}
