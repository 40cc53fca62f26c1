/*
 * Posted by ListeningFragment's handler 300 ms after a full-screen toggle. Mode 0 refreshes the
 * host activity's system UI. Mode 1 leaves full screen, shows the detail, action and next-activity
 * panels again, restores the toggle icon and sets the player back to its 200sdp height. Any other
 * mode does nothing.
 */
package app.communication.activitylevel

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.brasaren.language.R
import com.google.android.exoplayer2.ui.PlayerView
import app.util.ViewUtils

class FullScreenRunnable(
    val mode: Int,
    val fragment: ListeningFragment,
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                // activity is null once the fragment is detached, so a late post changes nothing.
                fragment.activity?.also {
                    ViewUtils.updateSystemUi(it)
                }
            }
            1 -> {
                ViewUtils.exitFullScreen(fragment)
                ViewUtils.show(fragment.requireView().findViewById<View>(R.id.activityListeningDetailLayout))
                ViewUtils.show(fragment.requireView().findViewById<View>(R.id.userActionContainer))
                ViewUtils.show(fragment.requireView().findViewById<View>(R.id.nextActivityLayout))
                fragment.fullScreenButton.setImageResource(R.drawable.ic_fullscreen_white_24dp)
                val exoPlayer = fragment.requireView().findViewById<PlayerView>(R.id.activityExoPlayer)
                val layout = exoPlayer.layoutParams as ConstraintLayout.LayoutParams
                layout.height = ViewUtils.dimenPx(fragment, R.dimen._200sdp)
                exoPlayer.layoutParams = layout
            }
        }
    }
}
