/*
 * Runnable that applies one of two UI actions to a VideoPlayerFragment, chosen by kind; any other
 * kind does nothing.
 */
package com.brasaren.language.ui.viewer

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.brasaren.language.R
import com.google.android.exoplayer2.ui.PlayerView
import o.a.b.b.g.k

/**
 * Player UI action for a VideoPlayerFragment; kind 1 resets the full screen button icon
 * and the player height.
 */
class ViewUpdater (private val kind: Int, private val target: Any) : Runnable {

    override fun run() {
        when(kind) {
            0 -> {
                // For kinds 0 and 1 the target must be a VideoPlayerFragment, or the cast throws.
                val fragment = target as VideoPlayerFragment
                val activity : FragmentActivity? = fragment.activity
                // Skipped when the fragment is detached and has no activity.
                if(activity != null) k.c(activity)
            }
            1 -> {
                val fragment = target as VideoPlayerFragment
                k.b(fragment)
                // Each lookup throws if the fragment has no view, so kind 1 must run while the
                // fragment's view exists.
                k.h(fragment.requireView().findViewById<TextView>(R.id.imgBtnFav)!!)
                k.h(fragment.requireView().findViewById<TextView>(R.id.imgContentAssessment)!!)
                k.h(fragment.requireView().findViewById<TextView>(R.id.imgBtnMediaDownload)!!)
                k.h(fragment.requireView().findViewById<View>(R.id.mediaDivider1)!!)
                k.h(fragment.requireView().findViewById<TextView>(R.id.mediaPlaying)!!)
                k.h(fragment.requireView().findViewById<ImageButton>(R.id.imgBtnBackFromPlayer)!!)
                k.h(fragment.requireView().findViewById<RecyclerView>(R.id.mediaList)!!)
                k.a(fragment.mBtnFullScreen, R.drawable.ic_fullscreen_white_24dp)
                // The player is assumed to sit in a ConstraintLayout; the cast fails otherwise.
                val lp : ConstraintLayout.LayoutParams = fragment.requireView().findViewById<PlayerView>(R.id.mediaExoPlayer)!!.layoutParams as ConstraintLayout.LayoutParams
                lp.height = k.b(fragment, R.dimen.media_player_height)
                // The params are set back on the view so the new height takes effect in a layout
                // pass.
                fragment.requireView().findViewById<PlayerView>(R.id.mediaExoPlayer)!!.layoutParams = lp
            }
        }
    }
}
