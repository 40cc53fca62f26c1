/*
 * Gives a Context, activity, fragment or view a Glide RequestManager; the activity, fragment and
 * view forms tie requests to that owner's lifecycle. applyPhoto chains one load with a placeholder
 * shown while loading and an error drawable for failure; the caller still picks the target with
 * into.
 */
package app.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager

fun Context.glide(): RequestManager = Glide.with(this)
fun FragmentActivity.glide(): RequestManager = Glide.with(this)
fun Fragment.glide(): RequestManager = Glide.with(this)
fun View.glide(): RequestManager = Glide.with(this)

fun RequestManager.applyPhoto(url: String?, @DrawableRes placeholder: Int, @DrawableRes error: Int): RequestBuilder<Drawable> =
    load(url).placeholder(placeholder).error(error)
