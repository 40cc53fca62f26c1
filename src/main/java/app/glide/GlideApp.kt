/*
 * Forwards each GlideApp.with overload to the Glide.with overload for the same argument type and
 * returns the RequestManager, aliased as GlideRequests. Kotlin picks the overload by the
 * argument's static type, so a FragmentActivity reaches the FragmentActivity variant.
 */
package app.glide

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

// Glide's generated API (kapt glide compiler) is not built here: the same calls go to RequestManager.
typealias GlideRequests = RequestManager

object GlideApp {
    @JvmStatic fun with(context: Context): GlideRequests = Glide.with(context)
    @JvmStatic fun with(activity: Activity): GlideRequests = Glide.with(activity)
    @JvmStatic fun with(activity: FragmentActivity): GlideRequests = Glide.with(activity)
    @JvmStatic fun with(fragment: Fragment): GlideRequests = Glide.with(fragment)
    @JvmStatic fun with(view: View): GlideRequests = Glide.with(view)
}
