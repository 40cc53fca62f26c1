/*
 * Plays the fragment's mContentPath through a new MediaPlayer, which is stored in the fragment's
 * mediaPlayer field. If any setup step throws, that player is released and the field set to null,
 * so nothing starts. Otherwise the fragment is registered to receive completion callbacks.
 */
package app.assignment.detail2

import android.media.AudioManager
import android.media.MediaPlayer
import android.view.View
import o.a.b.b.g.k

class PlayAudioClickListener(private val player: ContentViewerFragment) :  View.OnClickListener{
    override fun onClick(view: View?) {
        k.b(player.mAudioImage!!)
        try {
            player.mediaPlayer = MediaPlayer()
            player.mediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            player.mediaPlayer?.setDataSource(player.mContentPath)
            // prepare() is synchronous, so the click blocks the calling thread until the source is
            // ready or fails.
            player.mediaPlayer?.prepare()
        } catch (e: Exception) {
            e.printStackTrace()
            player.mediaPlayer?.release()
            player.mediaPlayer = null
            return
        }
        player.mediaPlayer?.start()
        player.mediaPlayer!!.setOnCompletionListener(player)
        player.audioPlayerView!!.p = true
        val sessionId = player.mediaPlayer!!.audioSessionId
        // -1 means no valid audio session
        if (sessionId != -1) {
            player.audioPlayerView!!.setAudioSessionId(sessionId)
        }
    }
}
