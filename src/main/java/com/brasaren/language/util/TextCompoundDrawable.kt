package com.brasaren.language.util

import android.widget.TextView
import androidx.annotation.DrawableRes
import app.util.setDrawableTop
import com.brasaren.language.R

/** The icon above a player button's label; the download icon unless another is given. */
fun TextView.textCompoundDrawable(@DrawableRes id: Int = R.drawable.ic_file_download_white_24dp) = setDrawableTop(id)
