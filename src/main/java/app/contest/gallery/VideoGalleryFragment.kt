/*
 * Plays gallery videos in an ExoPlayer view above a selectable list, either as one concatenated
 * playlist or as a single tapped clip. Content arrives through LiveData on a view model scoped to
 * the activity, and each Success replaces mContents, refills the adapter and rebuilds the player.
 * The player is created and released with the lifecycle: in onStart and onStop above API 23, and
 * in onResume and onPause at 23 and below. Auto-play, window and position live in fields and in
 * the saved-state bundle, so a rebuilt player resumes where the old one stopped. Full-screen
 * toggling posts PlayerVisibilityRunnable instances on one Handler with a 300 ms delay.
 */
package app.contest.gallery

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.data.api.ActivityLevelViewModel
import app.main.model.Content
import app.common.data.Resource
import app.subscription.ClassroomFeatureType
import app.util.colorOf
import app.util.dimenPx
import app.util.enterFullScreen
import app.util.hide as gone
import app.util.inflate
import app.util.hide as remove
import app.util.setDrawableEnd as setEndDrawable
import app.util.show
import app.util.showSystemUI
import app.util.toast
import com.brasaren.language.R
import com.devs.readmoreoption.ReadMoreOption
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import kotlinx.android.synthetic.main.item_video_gallery.view.*
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

class VideoGalleryFragment : BaseFragment<ActivityLevelViewModel>(), Player.EventListener {

    /**
     * The fragment's own copy of the loaded items; the adapter copies these elements into a
     * separate list of its own, while windowOffset-based lookups index into this one.
     */
    private val mContents = ArrayList<Content>()
    /**
     * Only Success changes state; Loading and every kind of Failure leave the list and the player
     * untouched.
     */
    private val contentsObserver = Observer<Resource<List<Content>>> {
        when (it) {
            is Resource.Loading -> {
            }
            is Resource.Failure -> {
                when (it.throwable) {
                    is SocketTimeoutException, is ConnectException, is TimeoutException, is UnknownHostException -> {
                    }
                    else -> {

                    }
                }
            }
            is Resource.Success -> {
                mContents.clear()
                mContents.addAll(it.data)
                // getAdapter goes through requireView, so this branch needs the fragment's view to
                // exist when the value is delivered.
                getAdapter().setItems(mContents)
                // Any player still alive is released first, so a second Success never leaves an
                // earlier instance running.
                releasePlayer()
                // An empty result leaves no player at all, since the previous one was already
                // released above.
                if (mContents.isNotEmpty()) {
                    initializePlayer(mContents)
                }
            }
        }
    }

    override fun getLayout() = R.layout.fragment_ruskin_video_gallery

    override fun getMenu() = 0

    override fun isProcessing(processing: Boolean) {
        // No implementation
    }

    override fun showMessage(message: Int) {
        // No implementation
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Re-adding the same observer gives it a fresh wrapper, so the latest value is delivered
        // again once the fragment is started, and a recreated view gets its adapter filled.
        mViewModel.contents.removeObserver(contentsObserver)
        mViewModel.contents.observe(this, contentsObserver)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so loaded contents outlive this fragment's view; it throws if
        // the fragment is not attached.
        mViewModel = ViewModelProviders.of(
            activity ?: throw RuntimeException("Invalid activity")
        ).get(
            ActivityLevelViewModel::class.java
        )
        // Built once and passed with handleAudioFocus set to true on every new player, so the
        // player manages audio focus itself.
        mAudioAttributes = AudioAttributes.Builder()
            .setContentType(C.CONTENT_TYPE_MOVIE)
            .setUsage(C.USAGE_MEDIA)
            .build()
        // Collapses a description to 4 lines, with labels to expand and collapse it.
        mReadOption = ReadMoreOption.Builder(context)
            .textLength(4, ReadMoreOption.TYPE_LINE)
            .moreLabel("Read more")
            .lessLabel("Read less")
            .moreLabelColor(colorOf(R.color.colorAccent))
            .lessLabelColor(colorOf(R.color.colorAccent2))
            .labelUnderLine(true)
            .expandAnimation(true)
            .build()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without saved state the position is unset (INDEX_UNSET, TIME_UNSET), which makes
        // initializePlayer prepare from the default start instead of seeking.
        if (savedInstanceState != null) {
            autoPlay = savedInstanceState.getBoolean(KEY_AUTO_PLAY)
            currentWindow = savedInstanceState.getInt(KEY_WINDOW)
            currentPosition = savedInstanceState.getLong(KEY_POSITION)
        } else {
            autoPlay = true
            currentWindow = C.INDEX_UNSET
            currentPosition = C.TIME_UNSET
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
        // At API 23 and below the player is released here; above 23 this happens in onStop
        // instead. Each pair matches the create call in onResume or onStart, so only one pair runs
        // on any device.
        if (Build.VERSION.SDK_INT <= 23) {
            requireView().findViewById<PlayerView>(R.id.galleryVideoPlayer).onPause()
            releasePlayer()
        }
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        // Only buffering and ready are handled; in idle or ended, the error label and the spinner
        // stay as they were.
        when (playbackState) {
            Player.STATE_BUFFERING -> {
                requireView().findViewById<TextView>(R.id.galleryMediaError).remove()
                requireView().findViewById<ProgressBar>(R.id.galleryMediaProgress).show()
            }
            Player.STATE_READY -> {
                requireView().findViewById<TextView>(R.id.galleryMediaError).remove()
                requireView().findViewById<ProgressBar>(R.id.galleryMediaProgress).remove()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT <= 23) {
            requireView().findViewById<PlayerView>(R.id.galleryVideoPlayer).onResume()
            if (mContents.isNotEmpty()) {
                initializePlayer(mContents)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Pulls the live position from a running player first; after a release, the fields already
        // hold the values captured by releasePlayer.
        updateStartPosition()
        outState.putBoolean(KEY_AUTO_PLAY, autoPlay)
        outState.putInt(KEY_WINDOW, currentWindow)
        outState.putLong(KEY_POSITION, currentPosition)
    }

    override fun onStart() {
        super.onStart()
        if (Build.VERSION.SDK_INT > 23) {
            requireView().findViewById<PlayerView>(R.id.galleryVideoPlayer).onResume()
            if (mContents.isNotEmpty()) {
                initializePlayer(mContents)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        if (Build.VERSION.SDK_INT > 23) {
            requireView().findViewById<PlayerView>(R.id.galleryVideoPlayer).onPause()
            releasePlayer()
        }
    }

    override fun onDestroyView() {
        // Drops pending show and hide steps; kind 1 calls requireView and would throw if it ran
        // after the view is gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toggle button lives inside the player's controller layout, so that layout must
        // contain imgBtnToggleScreen as an ImageButton, or the cast fails.
        btnFullScreen = requireView().findViewById<PlayerView>(R.id.galleryVideoPlayer).findViewById<LinearLayout>(R.id.exo_controller).findViewById<View>(R.id.imgBtnToggleScreen) as ImageButton
        btnFullScreen.setOnClickListener {
            // Entering full screen hides the title and the list and stretches the player to
            // MATCH_PARENT; the other branch hands the restore work to showSystemUI.
            if (isNormalScreen) {
                enterFullScreen()
                requireView().findViewById<TextView>(R.id.galleryMediaPlayingTitle).remove()
                requireView().findViewById<RecyclerView>(R.id.videoGalleryList).remove()
                btnFullScreen.setImageResource(R.drawable.ic_fullscreen_exit_white_24dp)
                val params: ConstraintLayout.LayoutParams = requireView().findViewById<PlayerView>(R.id.galleryVideoPlayer).layoutParams as ConstraintLayout.LayoutParams
                params.height = ConstraintLayout.LayoutParams.MATCH_PARENT
                requireView().findViewById<PlayerView>(R.id.galleryVideoPlayer).layoutParams = params
                isNormalScreen = false
                // Cancelling the opposite runnable makes the last tap within 300 ms decide which
                // step runs.
                handler.removeCallbacks(hideSystemUiRunnable)
                handler.postDelayed(showSystemUiRunnable, 300L)
            } else {
                showSystemUI()
            }
        }
        requireView().findViewById<RecyclerView>(R.id.videoGalleryList).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.videoGalleryList).layoutAnimation = AnimationUtils.loadLayoutAnimation(context, R.anim.anim_layout_fade_in)
        // A tap sets clickState to 1; from then on, onTracksChanged no longer moves the highlight,
        // and the tapped path selects its row itself.
        requireView().findViewById<RecyclerView>(R.id.videoGalleryList).adapter = MediaAdapter { item: Content, position: Int ->
            clickState = 1
            initializePlayer(item, position)
        }
        setDefaultPlayerHeight()
        // Loads only when nothing is held yet, so a recreated view reuses the items already in
        // mContents.
        if (mContents.isEmpty()) {
            mViewModel.getContent("0", "0")
        }
    }

    /**
     * Builds a player for the whole list; windowOffset is 0 because window indices here already
     * match mContents indices. It does not release an existing player itself.
     */
    fun initializePlayer(contents: List<Content>) {
        windowOffset = 0
        trackSelector = DefaultTrackSelector()
        val loadControl = DefaultLoadControl.Builder()
            .setAllocator(DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE))
            .setBufferDurationsMs(MIN_BUFFER_DURATION, MAX_BUFFER_DURATION, BUFFER_FOR_PLAYBACK_MS, BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS)
            .createDefaultLoadControl()
        val renderersFactory = DefaultRenderersFactory(requireContext())
        player = ExoPlayerFactory.newSimpleInstance(context, renderersFactory, trackSelector, loadControl)
        requireView().findViewById<PlayerView>(R.id.galleryVideoPlayer).player = player
        player?.playWhenReady = autoPlay
        player?.addListener(this)
        player?.setAudioAttributes(mAudioAttributes, true)
        // The subscription check picks the mode: one source built from the first item, or one
        // source per item joined into a playlist.
        if (!ClassroomFeatureType.YOUNG_RUSKIN_BOND_CONTEST.isValid(activity!!)) {
            // Without a subscription only the first item is played
            val dataSourceFactory = DefaultDataSourceFactory(requireContext(), Util.getUserAgent(requireContext(), getString(R.string.app_name)))
            // The URL is baseUrl, name, a dot and the extension, so baseUrl "b/", name "a" and
            // extension "mp4" give "b/a.mp4".
            val mediaSourceUrl = "${contents[0].baseUrl}${contents[0].name}.${contents[0].extension}"
            mediaSource = ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(mediaSourceUrl))
        } else {
            val mediaSources = arrayOfNulls<MediaSource>(contents.size)
            val dataSourceFactory = DefaultDataSourceFactory(requireContext(), Util.getUserAgent(requireContext(), getString(R.string.app_name)))
            contents.forEachIndexed { index: Int, content: Content ->
                mediaSources[index] = ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(content.path()))
            }
            // requireNoNulls holds because forEachIndexed filled every slot from 0 to size - 1.
            mediaSource = ConcatenatingMediaSource(*mediaSources.requireNoNulls())
        }
        // With a saved window, for example window 2 at 15000 ms, the player seeks there and
        // prepare keeps that position; otherwise prepare resets to the default start.
        val haveStartPosition = currentWindow != C.INDEX_UNSET
        if (haveStartPosition) {
            player?.seekTo(currentWindow, currentPosition)
        }
        player?.prepare(mediaSource!!, !haveStartPosition, false)
    }

    /**
     * Plays one tapped item as a separate single-source player. Without a subscription, it only
     * shows a toast and keeps the current playback.
     */
    private fun initializePlayer(item: Content, position: Int) {
        if (!ClassroomFeatureType.YOUNG_RUSKIN_BOND_CONTEST.isValid(activity!!)) {
            toast("Subscribe to view all content")
        } else {
            releasePlayer()
            updateStartPosition()
            // Window 0 of this player stands for mContents[position], so tapping position 3 makes
            // window 0 map back to item 3.
            windowOffset = position
            trackSelector = DefaultTrackSelector()
            val loadControl = DefaultLoadControl.Builder()
                    .setAllocator(DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE))
                    .setBufferDurationsMs(MIN_BUFFER_DURATION, MAX_BUFFER_DURATION, BUFFER_FOR_PLAYBACK_MS, BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS)
                    .createDefaultLoadControl()
            val renderersFactory = DefaultRenderersFactory(requireContext())
            player = ExoPlayerFactory.newSimpleInstance(context, renderersFactory, trackSelector, loadControl)
            requireView().findViewById<PlayerView>(R.id.galleryVideoPlayer).player = player
            player?.playWhenReady = autoPlay
            player?.addListener(this)
            player?.setAudioAttributes(mAudioAttributes, true)
            val dataSourceFactory = DefaultDataSourceFactory(requireContext(), Util.getUserAgent(requireContext(), getString(R.string.app_name)))
            val mediaSourceUrl = "${item.baseUrl}${item.name}.${item.extension}"
            mediaSource = ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(mediaSourceUrl))
            val haveStartPosition = currentWindow != C.INDEX_UNSET
            // Either way the clip starts at its beginning: it seeks to 0,0 without a reset, or it
            // resets to the default start.
            if (haveStartPosition) {
                player?.seekTo(0, 0)
            }
            player?.prepare(mediaSource!!, !haveStartPosition, false)

            // The title and highlight are set right away from mContents[position]; a null
            // description hides the title.
            player?.apply {
                val content = mContents[position]
                if (content.description != null) {
                    requireView().findViewById<TextView>(R.id.galleryMediaPlayingTitle).show()
                    mReadOption.addReadMoreTo(requireView().findViewById<TextView>(R.id.galleryMediaPlayingTitle), content.description)
                } else {
                    requireView().findViewById<TextView>(R.id.galleryMediaPlayingTitle).gone()
                }
                (requireView().findViewById<RecyclerView>(R.id.videoGalleryList).adapter as MediaAdapter).selectItem(position)
            }
        }
    }

    /**
     * Captures the position before release, so the next initialization can seek back to it; with
     * no player, it only clears the fields.
     */
    fun releasePlayer() {
        player?.let {
            updateStartPosition()
            it.removeListener(this)
            it.release()
        }
        player = null
        trackSelector = null
        mediaSource = null
    }

    /**
     * Marks normal screen and, 300 ms later, runs kind 1, which exits full screen and restores the
     * title, the list, the icon and the player height.
     */
    fun showSystemUI() {
        activity?.showSystemUI()
        isNormalScreen = true
        handler.removeCallbacks(showSystemUiRunnable)
        handler.postDelayed(hideSystemUiRunnable, 300L)
    }

    fun updateStartPosition() {
        // No player means the fields keep their last values.
        player?.let { player ->
            autoPlay = player.playWhenReady
            // Turns the player's window into an index into mContents; for a tapped clip at
            // position 3 playing window 0, this stores 3. A later playlist player, with offset 0,
            // then seeks to window 3.
            currentWindow = windowOffset + player.currentWindowIndex
            // contentPosition can be negative or unset before the player knows it, so it is
            // clamped to 0.
            currentPosition = Math.max(0, player.contentPosition)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onPlayerError(error: ExoPlaybackException) {
        requireView().findViewById<ProgressBar>(R.id.galleryMediaProgress).remove()
        requireView().findViewById<TextView>(R.id.galleryMediaError).show()
        requireView().findViewById<TextView>(R.id.galleryMediaError).text = "Error"
        requireView().findViewById<PlayerView>(R.id.galleryVideoPlayer).useController = false
    }

    fun getAdapter() = requireView().findViewById<RecyclerView>(R.id.videoGalleryList).adapter as MediaAdapter

    /**
     * Fixes the player at 200sdp; kind 1 also calls this when leaving full screen.
     */
    fun setDefaultPlayerHeight() {
        val params: ConstraintLayout.LayoutParams = requireView().findViewById<PlayerView>(R.id.galleryVideoPlayer).layoutParams as ConstraintLayout.LayoutParams
        params.height = dimenPx(R.dimen._200sdp)
        requireView().findViewById<PlayerView>(R.id.galleryVideoPlayer).layoutParams = params
    }

    /**
     * Fires when the playing tracks change, for example when the playlist moves to the next
     * window, and refreshes the title for the item now playing.
     */
    override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
        player?.let {
            // The window index plus the offset of a picked single source gives the index into
            // mContents. In the concatenated mode the offset is 0.
            val content = mContents[windowOffset + it.currentWindowIndex]
            if (content.description != null) {
                requireView().findViewById<TextView>(R.id.galleryMediaPlayingTitle).show()
                mReadOption.addReadMoreTo(requireView().findViewById<TextView>(R.id.galleryMediaPlayingTitle), content.description)
            } else {
                requireView().findViewById<TextView>(R.id.galleryMediaPlayingTitle).gone()
                // Resetting to an empty string replaces the previous item's read-more text while
                // the label is hidden.
                mReadOption.addReadMoreTo(requireView().findViewById<TextView>(R.id.galleryMediaPlayingTitle), "")
            }
            if (clickState == 0) {
                // Uses the raw window index, which equals the mContents index only while
                // windowOffset is 0.
                getAdapter().selectItem(it.currentWindowIndex)
            }
        }
    }

    /**
     * Draws numbered item names, with the isSelected flag on each Content setting the colour, and
     * tracks one selected row by index.
     */
    class MediaAdapter(private val contents: ArrayList<Content> = arrayListOf(), private var selectedIndex: Int = -1, private val itemClick: (Content, Int) -> Unit) : RecyclerView.Adapter<MediaAdapter.MediaViewHolder>() {

        /**
         * A full refresh; selectedIndex is left as it is.
         */
        fun setItems(newContents: ArrayList<Content>) {
            contents.clear()
            contents.addAll(newContents)
            notifyDataSetChanged()
        }

        /**
         * Only the old and new rows are redrawn: with 1 selected, selecting 4 notifies rows 1 and
         * 4 and stores 4. The index must lie within contents.
         */
        fun selectItem(index: Int) {
            if (selectedIndex == index) return
            if (selectedIndex > -1) {
                contents[selectedIndex].isSelected = false
                notifyItemChanged(selectedIndex)
            }
            contents[index].isSelected = true
            notifyItemChanged(index)
            selectedIndex = index
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
            val item = contents[position]
            // Numbering starts at 1 from the adapter position, so row 0 reads "1. name".
            holder.itemView.lblGalleryItemName.text = "${holder.adapterPosition + 1}. ${item.name}"
            if (item.isSelected) {
                holder.itemView.lblGalleryItemName.setTextColor(holder.itemView.context.resources.getColor(R.color.colorAccent))
            } else {
                holder.itemView.lblGalleryItemName.setTextColor(holder.itemView.context.resources.getColor(R.color.white))
            }
            // Without a subscription every row but the first gets a lock icon, matching the
            // single-item mode of initializePlayer; a drawable id of 0 clears the icon.
            if (holder.adapterPosition != 0 && !ClassroomFeatureType.YOUNG_RUSKIN_BOND_CONTEST.isValid(holder.itemView.context!!)) {
                holder.itemView.lblGalleryItemName.setEndDrawable(R.drawable.ic_lock_white_24dp)
            } else {
                holder.itemView.lblGalleryItemName.setEndDrawable(0)
            }
            // The click hands over the item and position bound here, which the fragment uses as
            // the index into mContents.
            holder.itemView.setOnClickListener { holder.itemClick(item, position) }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
            // The click callback travels with each holder, so the bind step can reach it through
            // the holder.
            return MediaViewHolder(parent.inflate(R.layout.item_video_gallery), itemClick)
        }

        override fun getItemCount() = contents.size

        inner class MediaViewHolder(v: View, val itemClick: (Content, Int) -> Unit) : RecyclerView.ViewHolder(v)
    }

    companion object {
        private const val KEY_AUTO_PLAY = "auto_play"
        private const val KEY_WINDOW = "window"
        private const val KEY_POSITION = "position"
        /**
         * Durations in ms: the player buffers at least 6 minutes (360000) and at most 10 minutes
         * (600000) ahead.
         */
        private const val MAX_BUFFER_DURATION = 10 * 60_000
        private const val MIN_BUFFER_DURATION = 6 * 60_000
        /**
         * Playback starts once 1 s is buffered, and needs 5 s after a rebuffer.
         */
        private const val BUFFER_FOR_PLAYBACK_MS = 1000
        private const val BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS = 5000
    }

    /**
     * Null whenever no player is active; releasePlayer clears it together with trackSelector and
     * mediaSource.
     */
    private var player: SimpleExoPlayer? = null
    private var trackSelector: TrackSelector? = null
    private lateinit var mAudioAttributes: AudioAttributes
    private var mediaSource: MediaSource? = null
    /**
     * Read by the toggle listener to choose a direction; showSystemUI sets it back to true.
     */
    var isNormalScreen = true
    private var autoPlay = true
    /**
     * Absolute index into mContents where playback resumes; C.INDEX_UNSET means no saved start.
     */
    private var currentWindow = 0
    private var currentPosition = 0L
    lateinit var btnFullScreen: ImageButton
    private lateinit var mReadOption: ReadMoreOption
    /**
     * 0 until the first list tap; after that, onTracksChanged leaves the selection alone.
     */
    private var clickState = 0
    /**
     * Added to the player's window index to reach mContents: 0 for the playlist, or the tapped
     * position for a single clip.
     */
    private var windowOffset = 0
    /**
     * Created with the looper of the thread that constructs the fragment, and shared by both
     * runnables so each can cancel the other.
     */
    private val handler = Handler()
    /**
     * Kind 0 only shows the system UI; kind 1 performs the full restore to normal screen.
     */
    private val showSystemUiRunnable = PlayerVisibilityRunnable(0, this)
    private val hideSystemUiRunnable = PlayerVisibilityRunnable(1, this)
}
