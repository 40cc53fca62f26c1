/*
 * On click, saves the bitmap to the device's image store and sends it with ACTION_SEND aimed only
 * at the Facebook app.
 */
package com.brasaren.language.ui.wordofday

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import android.view.View
import android.widget.Toast

/** Shares the word-of-the-day image to Facebook. */
class WodShareListener(private val activity: Activity, private val bitmap: Bitmap) : View.OnClickListener {
    override fun onClick(v: View?) {
        // insertImage returns the new content URI as a string, or null if saving failed. In that
        // case the intent goes out without a stream.
        val path = MediaStore.Images.Media.insertImage(activity.contentResolver, bitmap, "IMG_wod", null)
        val intent = Intent(Intent.ACTION_SEND).apply {
            setPackage("com.facebook.katana")
            type = "image/jpeg"
            if (path != null) putExtra(Intent.EXTRA_STREAM, android.net.Uri.parse(path))
        }
        // With the package fixed, no chooser appears. If that app is not installed, the click ends
        // in a toast.
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(activity, "Facebook application not found", Toast.LENGTH_SHORT).show()
        }
    }
}
