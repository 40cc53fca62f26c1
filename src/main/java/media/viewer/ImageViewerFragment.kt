/*
 * Shows one image, whose path arrives in the fragment arguments, in a zoomable subsampling view.
 * newInstance stores the path under "image_path", and onViewCreated reads it back, rejects a
 * missing or empty value, shows the progress bar and starts a bitmap load into imageTarget. The
 * target's callbacks hide the progress bar and then either set the bitmap on the view or show a
 * failure message. onDestroyView passes that same target to clear.
 */
package media.viewer

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar

import androidx.core.os.bundleOf

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView

import com.brasaren.language.R

import app.core.module.base.fragment.BaseFragment2

import o.a.b.b.g.k

class ImageViewerFragment : BaseFragment2() {

    override fun getLayout() = R.layout.fragment_image_viewer

    override fun getMenu() = 0


    override fun onDestroyView() {
        super.onDestroyView()
        // imageTarget is a single field, so this clears the same target object that onViewCreated
        // passed to into.
        k.c(this).clear(imageTarget)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments the fragment returns silently, with no message and no progress bar.
        val args = arguments ?: return
        val imagePath = args.getString("image_path")

        // A null or empty path shows a message and starts no load.
        if (imagePath.isNullOrEmpty()) {
            k.a(this, "Invalid url")
            return
        }

        // show the progress bar while the image loads
        k.h(requireView().findViewById<ProgressBar>(R.id.imageViewerProgressBar))
        k.c(this)
            .asBitmap()
            .load(imagePath)
            .into(imageTarget)


    }

    /**
     * Created with the fragment, before any view exists; the callbacks call requireView, which
     * throws if the view is gone.
     */
    private val imageTarget: CustomTarget<Bitmap> = object : CustomTarget<Bitmap>() {
        override fun onLoadFailed(errorDrawable: Drawable?) {
            k.b(requireView().findViewById<ProgressBar>(R.id.imageViewerProgressBar))
            k.a(this@ImageViewerFragment, "Unable to load image")
        }

        // Nothing is reset on clear; the view keeps whatever image it already has.
        override fun onLoadCleared(placeholder: Drawable?) {}
        override fun onResourceReady(
            resource: Bitmap,
            transition: Transition<in Bitmap>?
        ) {
            k.b(requireView().findViewById<ProgressBar>(R.id.imageViewerProgressBar))
            requireView().findViewById<SubsamplingScaleImageView>(R.id.imgSuggestion)
                .setImage(ImageSource.bitmap(resource))
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(imageUrl: String): ImageViewerFragment {
            val fragment = ImageViewerFragment()
            // This key must match the one that onViewCreated reads.
            fragment.arguments = bundleOf("image_path" to imageUrl)
            return fragment
        }
    }
}
