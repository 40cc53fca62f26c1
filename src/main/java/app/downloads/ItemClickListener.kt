/*
 * Click listener for one download row that passes its fixed item to the holder's itemClick, which
 * ContentAdapter got from DownloadFragment.
 */
package app.downloads

import android.view.View

class ItemClickListener(
        private val holder: DownloadFragment.ContentAdapter.ContentViewHolder,
        private val item: DownloadContent) : View.OnClickListener {

    override fun onClick(v: View?) {
        holder.itemClick(item)
    }

}
