/*
 * PlayerView subclass that also hands its player to a nested control view whenever the player
 * changes.
 */
package app.contest.gallery

import android.content.Context
import android.util.AttributeSet
import com.brasaren.language.R
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView

/**
 * The gallery's (and the library video's) player. Its controls are the LinearLayout child with id exo_controller (the gallery
 * reads them as one), so the control view inside it follows the player given to this view.
 */
class GalleryPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : PlayerView(context, attrs) {
    /**
     * The parent gets the player first. Then the galleryControls view, if present, gets the same
     * player, including null when the player is detached.
     */
    override fun setPlayer(player: Player?) {
        super.setPlayer(player)
        findViewById<PlayerControlView?>(R.id.galleryControls)?.player = player
    }
}
