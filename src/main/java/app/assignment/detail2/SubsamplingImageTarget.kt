/*
 * Glide target that passes each loaded Bitmap to a SubsamplingScaleImageView through
 * ImageSource.bitmap. CustomViewTarget is built on the separate view argument, not on imageView,
 * so that view is the one Glide tracks and sizes against.
 */
package app.assignment.detail2

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView

class SubsamplingImageTarget(private val imageView: SubsamplingScaleImageView,
                             view: View,
) : CustomViewTarget<View, Bitmap>(view) {

    override fun onLoadFailed(errorDrawable: Drawable?) {

    }

    override fun onResourceCleared(placeholder: Drawable?) {

    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        imageView.setImage(ImageSource.bitmap(resource))
    }
}
