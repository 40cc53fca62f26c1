/*
 * Plays the video from the video_url_link extra in a VideoView with a MediaController, titled by
 * content_category, and resumes where it left off across stops and recreation. onStart sets the
 * URI and registers this activity as the prepared listener. onPrepared then hides the spinner,
 * seeks and starts, while onStop records the position and releases playback. playTime is the
 * shared position in milliseconds, saved in the instance state and restored in initView.
 */
package com.brasaren.language.ui.worksheet

import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.MediaController
import android.widget.ProgressBar
import android.widget.VideoView

import com.brasaren.language.R

import com.brasaren.language.core.base.BaseActivity

class ScannerVideoPlayerActivity : BaseActivity(), MediaPlayer.OnPreparedListener {
    override fun getLayout(): Int = R.layout.activity_video_player
    override fun getMenuResId(): Int = 0

    private var playTime: Int = 0

    override fun initView(savedInstanceState: Bundle?) {
        val category = intent.extras?.getString("content_category")

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = category

        if (savedInstanceState != null) {
            playTime = savedInstanceState.getInt("play_time")
        }

        val mediaController = MediaController(this)
        mediaController.setAnchorView(findViewById(R.id.videoPlayer))
        findViewById<VideoView>(R.id.videoPlayer).setMediaController(mediaController)
    }

    override fun onPause() {
        super.onPause()
        // Below API 24, playback is paused here. From API 24 on it keeps running until onStop,
        // where stopPlayback ends it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            findViewById<VideoView>(R.id.videoPlayer).pause()
        }
    }

    override fun onPrepared(mediaPlayer: MediaPlayer?) {
        findViewById<ProgressBar>(R.id.videoLoading).visibility = View.GONE
        findViewById<VideoView>(R.id.videoPlayer).requestFocus()

        if (playTime > 0) {
            findViewById<VideoView>(R.id.videoPlayer).seekTo(playTime)
        } else {
            // With no saved position, playback starts from 1 ms rather than 0.
            findViewById<VideoView>(R.id.videoPlayer).seekTo(1)
        }
        mediaPlayer?.start()
    }

    private fun updatePlayTime() {
        val position = findViewById<VideoView>(R.id.videoPlayer).currentPosition
        // A position of 0, which the player reports after stopPlayback, is ignored, so the value
        // recorded in onStop survives a later save. For example, if playback stopped at 42000 ms
        // and the save then reads 0, playTime stays 42000.
        if (position > 0) playTime = position
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        updatePlayTime()
        outState.putInt("play_time", playTime)
    }

    override fun onStart() {
        super.onStart()
        val videoUri = Uri.parse(intent.extras?.getString("video_url_link"))
        findViewById<ProgressBar>(R.id.videoLoading).visibility = View.VISIBLE
        findViewById<VideoView>(R.id.videoPlayer).setVideoURI(videoUri)
        findViewById<VideoView>(R.id.videoPlayer).setOnPreparedListener(this)
    }

    override fun onStop() {
        super.onStop()
        // The listener is removed first and the position is read before stopPlayback, because the
        // position is lost once playback stops.
        findViewById<VideoView>(R.id.videoPlayer).setOnPreparedListener(null)
        updatePlayTime()
        findViewById<VideoView>(R.id.videoPlayer).stopPlayback()
    }
}
