/*
 * Routes image loading through Glide, tied to the given fragment's lifecycle.
 */
package app.extensions

import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

object ImageLoader {
    fun with(fragment: Fragment): RequestManager = Glide.with(fragment)
}
