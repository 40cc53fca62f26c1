/*
 * Click handler for one library content row; it passes its content item to the ContentViewHolder's
 * itemClick callback.
 */
package app.assignment.detail

import android.view.View
import app.assignment.detail.LibraryContentFragment.ContentAdapter.ContentViewHolder
import app.library.data.LibraryContent

class ContentClickListener(
    private val item: LibraryContent,
    private val callback: ContentViewHolder
) : View.OnClickListener {

    override fun onClick(v: View) {
        callback.itemClick(item)
    }
}
