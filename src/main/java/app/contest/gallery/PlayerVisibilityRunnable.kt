/*
 * Runs one of two delayed UI steps on a VideoGalleryFragment passed as obj, chosen by kind, so the
 * fragment can post them on its Handler. Kind 0 asks the activity to show the system UI. Kind 1
 * leaves full screen and restores the title, the list, the button icon and the default player
 * height. Any other kind throws.
 */
package app.contest.gallery

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.exitFullScreen
import app.util.show
import app.util.showSystemUI
import com.brasaren.language.R

class PlayerVisibilityRunnable(private val kind: Int, private val obj: Any) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val activity = (obj as VideoGalleryFragment).activity
                activity?.showSystemUI()
            }
            1 -> {
                (obj as VideoGalleryFragment).exitFullScreen()
                obj.requireView().findViewById<TextView>(R.id.galleryMediaPlayingTitle).show()
                obj.requireView().findViewById<RecyclerView>(R.id.videoGalleryList).show()
                obj.btnFullScreen.setImageResource(R.drawable.ic_fullscreen_white_24dp)
                obj.setDefaultPlayerHeight()
            }
            else -> throw NullPointerException()
        }
    }
}
