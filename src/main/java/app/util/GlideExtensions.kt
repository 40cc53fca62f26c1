package app.util

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

fun Context.glide(): RequestManager = Glide.with(this)
fun FragmentActivity.glide(): RequestManager = Glide.with(this)
fun Fragment.glide(): RequestManager = Glide.with(this)
fun View.glide(): RequestManager = Glide.with(this)
