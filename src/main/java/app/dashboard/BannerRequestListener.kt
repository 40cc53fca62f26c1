/*
 * Glide listener that shows the banner ImageView only after a successful load and sets its
 * accessibility description.
 */
package app.dashboard

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/** Shows the dashboard banner once its image has loaded; a failed load keeps it hidden. */
class BannerRequestListener(private val banner: ImageView, private val title: String?) : RequestListener<Drawable> {
    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?,
                                 dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        // A null title clears the description.
        banner.contentDescription = title
        banner.visibility = View.VISIBLE
        // Returning false lets Glide go on to put the drawable into the target as usual.
        return false
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        banner.visibility = View.GONE
        // Returning false here too means Glide still runs the target's own failure handling.
        return false
    }
}
