package media.viewer

import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView

import androidx.core.os.bundleOf
import java.io.IOException

import com.brasaren.language.R
import com.gauravk.audiovisualizer.visualizer.BlobVisualizer

import app.core.module.base.fragment.BaseFragment2

import o.a.b.b.g.k

class AudioViewerFragment : BaseFragment2(), MediaPlayer.OnCompletionListener {
    /**
     * Created once per fragment instance, reset before the data source is set and released when the
     * fragment is destroyed.
     */
    private var player: MediaPlayer?

    companion object {
        @JvmStatic
        fun newInstance(pdfUrl: String): AudioViewerFragment {
            val audioViewerFragment = AudioViewerFragment()
            // The key is "pdf_path" even for audio; onViewCreated reads the same key, so both must
            // change together.
            audioViewerFragment.arguments = bundleOf("pdf_path" to pdfUrl)
            return audioViewerFragment
        }
    }

    init {
        player = MediaPlayer()
    }

    override fun getLayout() = R.layout.fragment_audio_viewer

    override fun getMenu() = 0


    override fun onCompletion(player: MediaPlayer?) {
        // The view may already be gone when playback finishes; any failure here is ignored.
        try {
            // show the play button again
            k.h(requireView().findViewById<ImageView>(R.id.ButtonTestPlayPause))
            requireView().findViewById<BlobVisualizer>(R.id.blast)?.p = false
        } catch (exception: Exception) {
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops playback and releases the player.
        if (player != null) {
            if (player!!.isPlaying) {
                player!!.stop()
            }
        }
        player?.release()
        player = null
        view?.findViewById<BlobVisualizer>(R.id.blast)?.p = false

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageButton>(R.id.imgBtnCloseImageViewer)
            .setOnClickListener {
                if (player != null) {
                    if (player!!.isPlaying) {
                        player!!.stop()
                    }
                }
                requireView().findViewById<BlobVisualizer>(R.id.blast)?.p = false

            }

        player?.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // setDataSource is allowed only once per player, so the player is reset first when the
        // view is created again on the same instance.
        player?.reset()
        player?.setDataSource(arguments?.getString("pdf_path"))

        view.findViewById<ImageView>(R.id.ButtonTestPlayPause).setOnClickListener {


            // hide the play button while playing
            k.b(requireView().findViewById<ImageView>(R.id.ButtonTestPlayPause))
            try {
                // Synchronous prepare blocks the UI thread until the source is ready. A source that
                // can't be prepared starts nothing and gives the play button back; a player that is
                // already prepared (a replay) refuses prepare and starts again.
                player?.prepare()
            } catch (e: IOException) {
                e.printStackTrace()
                k.h(requireView().findViewById<ImageView>(R.id.ButtonTestPlayPause))
                return@setOnClickListener
            } catch (e: Exception) {
                e.printStackTrace()
            }
            player?.start()

            // The completion listener is attached after start, so it is set again on every tap.
            player!!.setOnCompletionListener(this)
            requireView().findViewById<BlobVisualizer>(R.id.blast).p = true
            val audioSessionId: Int = player!!.audioSessionId
            // The visualizer is bound only when the player reports a real session id.
            if (audioSessionId != -1) {
                requireView().findViewById<BlobVisualizer>(R.id.blast)
                    .setAudioSessionId(audioSessionId)
            }
        }


    }

}
