/*
 * Plays the media files of one activity content item in an ExoPlayer view. Around the player it
 * shows a list of the other files, download controls, an assessment picker and a coin tally.
 * onCreate reads the arguments, seeds mContentDetails with a downloaded file if one was passed,
 * and asks the shared QuestionPaperViewModel for the content's media. Results return through
 * LiveData observers that rebuild the player, the assessment choices and the coin icon. The
 * player's window index is kept equal to the index in mContentDetails, and download progress
 * arrives through a local broadcast receiver registered only while the fragment is started.
 */
package com.brasaren.language.ui.viewer

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager

import app.feature.common.events.Event
import app.common.data.Resource
import common.ui.theme.ColorPalette
import app.feature.main.data.assessment.viewer.QuestionPaperViewModel
import app.feature.main.data.assessment.viewer.status.AssessmentStatus
import app.feature.main.data.assessment.viewer.status.AssessmentStatusResponse
import app.feature.main.data.common.actions.CoinAction
import app.feature.main.data.common.actions.coins.CoinsResponse
import app.content.model.ActivityItem
import app.content.model.ActivityItem.ActivityContent
import lang.app.core.feature.curriculum.model.QuestionPaperFile
import lang.app.core.feature.curriculum.model.contentStatus
import app.downloads.DownloadContent
import app.feature.main.data.session.SessionUtils
import app.attachment.analytics.AnalyticsTracker
import app.data.assessment.AssessmentType
import app.feature.main.ui.base.BaseFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.bumptech.glide.Glide
import com.brasaren.language.R
import com.brasaren.language.ui.assessment.AssessmentActivity
import com.brasaren.language.ui.downloads.DownloadService
import com.brasaren.language.ui.viewer.service.ContentStatusWorker
import com.brasaren.myelsalib.content.ActionWorker
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.gson.Gson

import java.lang.ref.WeakReference
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Calendar
import java.util.concurrent.TimeoutException
import kotlin.math.max
import app.util.hide
import app.util.hide as gone
import app.util.inflate
import app.util.online as isConnectionAvailable
import app.util.setDrawableTop
import app.util.setTooltipText
import app.util.show
import app.util.show as visible
import app.util.showSystemUI

class VideoPlayerFragment : BaseFragment<QuestionPaperViewModel>(), Player.EventListener {

    private val mColors = ColorPalette.INSTANCE

    /**
     * Read lazily, so the first access must happen while the fragment is attached, since context!!
     * throws otherwise. It is the user id for like and download events.
     */
    private val mUserId by lazy {
        SessionUtils.getUserId(context!!)
    }
    /**
     * Set from the arguments in onCreate. onAssessmentTypeSelected and downloadContent dereference
     * it with !!, and onDataAvailable uses its name for screen tracking.
     */
    internal var mActivity: ActivityItem? = null
    /**
     * Content item from the arguments. The download broadcast handlers match their refId against
     * its id, and getContent falls back to it when no downloaded media was passed.
     */
    internal var mContent: ActivityContent? = null
    /**
     * Non-null only when the arguments carried BUNDLE_EXTRA_DOWNLOAD. isContentDownloaded just
     * tests this field, and that result decides whether onDataAvailable appends to the existing
     * list or replaces it.
     */
    private var mDownloadMedia: DownloadContent? = null


    /*
    The SimpleExoPlayer instance
     */
    private var mSimpleExoPlayer: SimpleExoPlayer? = null
    /**
     * Full-screen toggle inside the PlayerView's controller, bound in onViewCreated. Both layout
     * changes set its icon, so they must not run before the view is created.
     */
    internal lateinit var mBtnFullScreen: ImageButton

    /*
    The seek bar of the ExoPlayer controller.
     */
    private lateinit var mexoProgress : DefaultTimeBar

    /**
     * True while the surrounding controls are shown. The full-screen button reads it to pick
     * hideSystemUI or showSystemUI, and each of those flips it at once rather than after its
     * delayed runnable.
     */
    var isSystemUIVisible = true

    /**
     * Kept as fields so each LiveData is observed with one stable Observer instance per view
     * lifecycle; all three are attached in onActivityCreated.
     */
    private val mContentMediaObserver = Observer<Resource<ActivityContent.ContentMedia>> { onLoadContentMedia(it) }
    private val mUpdatedAssessmentObserver = Observer<Resource<AssessmentStatusResponse>> { onLoadAssessmentStatus(it) }

    /**
     * Runs the delayed full-screen layout changes on the main thread. onDestroyView clears every
     * pending callback, so no runnable calls requireView after the view is gone.
     */
    private val mUIChangeHandler = Handler()
    private val onDownloadClickListener = View.OnClickListener {
        downloadContent()
    }
    /**
     * Both are created in onCreate and used by onStart and onStop, so the receiver is registered
     * only while the fragment is started.
     */
    private lateinit var mDownloadIntentFilter: IntentFilter
    private lateinit var mDownloadReceiver: DownloadReceiver

    /**
     * Ordered list of the media files being played. Position i here must match window i of the
     * player's concatenated source, because the like, download, status and discontinuity code all
     * index this list with currentWindowIndex.
     */
    private val mContentDetails = arrayListOf<QuestionPaperFile>()

    /**
     * Set once in onCreate from the wall clock in milliseconds, and sent unchanged as startTime in
     * every content status this fragment instance posts.
     */
    internal var mStartTime: Long = 0

    /**
     * Filled by onDataAvailable. Its names and types are parallel lists, so the index chosen in
     * the dialog picks the matching type.
     */
    private var mAssessmentTypes: AssessmentType.AssessmentTypeInfo? = null

    /**
     * Starts true and becomes false only when onDataAvailable runs. While offline, or before the
     * media response arrives, takeAssessment therefore shows the fetching message.
     */
    private var isFetchingAssessment = true

    // A variable for add coins
    private var assessmentStatusList = ArrayList<AssessmentStatus>()

    /**
     * Per-band coin sums, reset to 0 at the start of each assessment status response and added
     * together with videocoin into totalEarnCoin.
     */
    private var coin = 0
    private var coin1 = 0
    private var coin2 = 0
    private var coin3 = 0
    private var coin4 = 0
    /**
     * 5 when the status reports the video as watched, otherwise 0.
     */
    private var videocoin = 0
    private var totalEarnCoin = 0
    /**
     * Count of items that can earn coins: the response entries plus one for a watched video. Each
     * item is worth at most 5 coins, so the total shown to the user is totalContent * 5.
     */
    private var totalContent = 0

    /**
     * Becomes true the first time the player reaches the ready state and is never cleared. Until
     * then postContentStatus sends nothing.
     */
    private var hasStartedPlaying = false

    companion object {
        /**
         * Argument keys. newInstance fills only the activity and content keys, so
         * BUNDLE_EXTRA_DOWNLOAD must be put into the arguments by whatever code builds them.
         */
        const val BUNDLE_EXTRA_CONTENT = "com.brasaren.language:BUNDLE_EXTRA_CONTENT"
        const val BUNDLE_EXTRA_ACTIVITY = "com.brasaren.language:BUNDLE_EXTRA_ACTIVITY"
        const val BUNDLE_EXTRA_DOWNLOAD = "com.brasaren.language:BUNDLE_EXTRA_DOWNLOAD"
        /**
         * Keys for the playback state saved in onSaveInstanceState and read back in onCreateView.
         */
        const val KEY_AUTO_PLAY = "auto_play"
        const val KEY_WINDOW = "window"
        const val KEY_POSITION = "position"

        /**
         * Content may be null here. When no download is present, getContent and later calls use
         * mContent!!, so callers that stream content must pass a non-null one.
         */
        fun newInstance(activity: ActivityItem, content: ActivityContent?) = VideoPlayerFragment().apply {
            arguments = androidx.core.os.bundleOf(BUNDLE_EXTRA_ACTIVITY to activity, BUNDLE_EXTRA_CONTENT to content)
        }
    }

    // Restores the controls hidden in full screen mode
    private val mShowUIRunnable = Runnable {
        requireView().findViewById<TextView>(R.id.imgBtnFav).show()
        requireView().findViewById<TextView>(R.id.imgContentAssessment).show()
        requireView().findViewById<TextView>(R.id.imgBtnMediaDownload).show()
        requireView().findViewById<View>(R.id.mediaDivider1).show()
        requireView().findViewById<TextView>(R.id.mediaPlaying).show()
        requireView().findViewById<ImageButton>(R.id.imgBtnBackFromPlayer).show()
        requireView().findViewById<RecyclerView>(R.id.mediaList).show()

        mBtnFullScreen.setImageResource(R.drawable.ic_fullscreen_white_24dp)

        // Returns the player to its fixed height from dimens, undoing the MATCH_PARENT height
        // applied by hideSystemUI.
        requireView().findViewById<PlayerView>(R.id.mediaExoPlayer).run {

            val params = layoutParams as (ConstraintLayout.LayoutParams)
            params.height = this@VideoPlayerFragment.dimen(R.dimen.media_player_height)
            requireView().findViewById<PlayerView>(R.id.mediaExoPlayer).layoutParams = params

        }
    }
    /**
     * Posted 300 ms after entering full screen to hide the system bars a second time. showSystemUI
     * removes it, so a quick toggle back does not hide the bars again.
     */
    private val mHideSystemBarRunnable = Runnable { hideSystemBars() }
    /**
     * Both this and mMediaSource are recreated by initializePlayer and set to null by
     * releasePlayer. onDataAvailable appends through mMediaSource?., so nothing is appended while
     * no player exists.
     */
    private var mTrackSelector: TrackSelector? = null
    private var mMediaSource: ConcatenatingMediaSource? = null
    /**
     * Saved playback state: whether to play once ready, the window index and the position in ms.
     * clearStartPosition sets the unset markers, updateStartPosition copies the values from the
     * live player, and initializePlayer seeks to them.
     */
    private var playWhenReady = true
    private var currentWindow: Int = 0
    private var playbackPosition: Long = 0
    /**
     * Built once in onCreate. Passing it with handleAudioFocus true lets the player manage audio
     * focus for movie content.
     */
    private lateinit var mAudioAttributes: AudioAttributes

    private val mUpdatedCinsObserver = Observer<Resource<CoinsResponse>> { onLoadUpdateCoins(it) }

    override fun getLayout(): Int {
        return R.layout.fragment_video_player
    }

    override fun showMessage(@StringRes msgRes: Int) {
        showToast(msgRes)
    }

    /**
     * Drives the single progress bar shared by player buffering and every Resource.Loading state,
     * so one source can hide it while another is still busy.
     */
    override fun isProcessing(isProcessing: Boolean) {
        if(isProcessing) {
            requireView().findViewById<ProgressBar>(R.id.mediaPlayerProgress).show()
        } else {
            requireView().findViewById<ProgressBar>(R.id.mediaPlayerProgress).hide()
        }
    }

    override fun getMenu(): Int {
        return 0
    }

    /**
     * Observers are bound to viewLifecycleOwner and stop with the view. A value posted before this
     * point, such as the result of the media request made in onCreate, is still delivered because
     * LiveData hands its latest value to a new observer.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        //Observe live data
        mViewModel.contentMedia.observe(viewLifecycleOwner, mContentMediaObserver)
        mViewModel.updatedCoins.observe(viewLifecycleOwner, mUpdatedCinsObserver)
        mViewModel.updatedAssessment.observe(viewLifecycleOwner, mUpdatedAssessmentObserver)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing arguments throw at once. Each single extra may still be absent and read as null.
        arguments?.run {
            mContent = getParcelable(
                BUNDLE_EXTRA_CONTENT
            )
            mActivity = getParcelable(
                BUNDLE_EXTRA_ACTIVITY
            )
            mDownloadMedia = getParcelable(
                BUNDLE_EXTRA_DOWNLOAD
            )
        } ?: run {
            throw RuntimeException("Invalid arguments")
        }

        val activity = activity ?: throw RuntimeException("Invalid activity")

        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // The ViewModel comes from the activity, so it is shared with other fragments of that
        // activity and outlives this fragment's view.
        mViewModel = ViewModelProviders.of(activity)[QuestionPaperViewModel::class.java]

        // A downloaded file becomes entry 0 of mContentDetails before any network result, so the
        // player can start from local data in onStart. onDataAvailable relies on the list then
        // holding exactly one entry.
        if(isContentDownloaded()) {
            val download = mDownloadMedia!!.toQuestionPaperFile()
            mContentDetails.add(download)
        }

        // The media request goes out only when online. Offline, isFetchingAssessment keeps its
        // initial true, and no player is built unless a download was passed.
        context?.let {
            if(it.isConnectionAvailable) {
                isFetchingAssessment = true
                mViewModel.requestMediaContent(getContent())
            }
            else
                showMessage(R.string.err_no_internet)
        }

        mStartTime = Calendar.getInstance().timeInMillis

        // Action string the receiver listens for on the local broadcast manager.
        mDownloadIntentFilter = IntentFilter("com.brasaren.language:BROADCAST_ACTION_DOWNLOAD")
        mDownloadReceiver = DownloadReceiver(this)
        mAudioAttributes = AudioAttributes.Builder()
            .setUsage(C.USAGE_MEDIA)
            .setContentType(C.CONTENT_TYPE_MOVIE)
            .build()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Restore the saved playback state
        savedInstanceState?.let {
            playWhenReady = it.getBoolean(KEY_AUTO_PLAY)
            currentWindow = it.getInt(KEY_WINDOW)
            playbackPosition = it.getLong(KEY_POSITION)
        } ?:run {
            // No saved state: start from the beginning
            clearStartPosition()
        }

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both views live inside the PlayerView's controller layout, so they are looked up through
        // exo_controller. Later code assumes these lateinit fields are already set.
        mBtnFullScreen = requireView().findViewById<PlayerView>(R.id.mediaExoPlayer).findViewById<View>(R.id.exo_controller).findViewById<ImageButton>(R.id.imgBtnToggleScreen)
        mexoProgress = requireView().findViewById<PlayerView>(R.id.mediaExoPlayer).findViewById<View>(R.id.exo_controller).findViewById<DefaultTimeBar>(R.id.exo_progress)

        requireView().findViewById<TextView>(R.id.imgContentAssessment).setOnClickListener {
            takeAssessment()
        }

        requireView().findViewById<ImageButton>(R.id.imgBtnBackFromPlayer).setOnClickListener {
            onBackPressed()
        }

        mBtnFullScreen.setOnClickListener {
            if(isSystemUIVisible)
                hideSystemUI()
            else
                showSystemUI()
        }

        requireView().findViewById<TextView>(R.id.imgBtnFav).setOnClickListener {

            // The liked item is the one in the current player window, found by the same index in
            // mContentDetails. The message below is shown whether or not a player exists.
            mSimpleExoPlayer?.let {
                val content = mContentDetails[it.currentWindowIndex]

                val favAction = Event(
                    "l", mUserId, content.id.toInt()
                )

                // Queues the like action
                ActionWorker.createRequest(favAction).also {request->
                    WorkManager.getInstance().enqueue(request)
                }
            }
            showMessage("Thank you for liking our video")
        }

        // The possible total is totalContent * 5, for example 20 for 4 items. Both counts come
        // from onAssessmentStatusAvailable, which also replaces this listener.
        requireView().findViewById<TextView>(R.id.imgBtnMediaCoins).setOnClickListener {

            if (totalEarnCoin > 0) {
                showMessage("Total Coins: ${totalContent * 5}\nEarned Coins: $totalEarnCoin")
            } else {
                showMessage("You have not earn any coins")
            }
        }

        requireView().findViewById<RecyclerView>(R.id.mediaList).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.mediaList).itemAnimator = DefaultItemAnimator()
        // Tapping a row calls onChangeMedia with isDirectChange true, so the player seeks to that
        // item.
        requireView().findViewById<RecyclerView>(R.id.mediaList).adapter = MediaAdapter(mColors
        ) { onChangeMedia(it, true) }

        // Sets the player's normal height from dimens. mShowUIRunnable restores the same height
        // when leaving full screen.
        requireView().findViewById<PlayerView>(R.id.mediaExoPlayer).run {

            val params = layoutParams as (ConstraintLayout.LayoutParams)
            params.height = this@VideoPlayerFragment.dimen(R.dimen.media_player_height)
            requireView().findViewById<PlayerView>(R.id.mediaExoPlayer).layoutParams = params

        }

        // For downloaded content the controls are filled right away from entry 0, before the
        // network response arrives.
        if(isContentDownloaded()) {
            val download = mDownloadMedia!!.toQuestionPaperFile()
            updateControlUI(download)
        }
    }

    /**
     * On API 24 and above the player lives from onStart to onStop, since a started but paused
     * fragment can still be visible in multi-window mode. On lower levels it lives from onResume
     * to onPause, and on any device only one of the two pairs acts.
     */
    override fun onStart() {
        super.onStart()

        // Creating the player only if the content details are already available
        if (Build.VERSION.SDK_INT > 23 && mContentDetails.isNotEmpty()) {
            initializePlayer(mContentDetails)
            requireView().findViewById<PlayerView>(R.id.mediaExoPlayer).onResume()
        }

        // Registered here and unregistered in onStop, so download updates reach the fragment only
        // while it is started.
        LocalBroadcastManager.getInstance(context!!).registerReceiver(mDownloadReceiver, mDownloadIntentFilter)
    }

    override fun onResume() {
        super.onResume()

        if(Build.VERSION.SDK_INT <= 23) {
            if(mContentDetails.isNotEmpty()) {
                initializePlayer(mContentDetails)
                requireView().findViewById<PlayerView>(R.id.mediaExoPlayer).onResume()
            }
        }
    }

    /**
     * Status is posted before releasePlayer because prepareStatus reads the window and position
     * from the live player and returns null once it is released.
     */
    override fun onPause() {
        super.onPause()
        if(Build.VERSION.SDK_INT <= 23) {
            postContentStatus()
            requireView().findViewById<PlayerView>(R.id.mediaExoPlayer).onPause()
            releasePlayer()
        }
    }

    override fun onStop() {
        super.onStop()
        if(Build.VERSION.SDK_INT > 23) {
            postContentStatus()
            requireView().findViewById<PlayerView>(R.id.mediaExoPlayer).onPause()
            releasePlayer()
        }

        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(mDownloadReceiver)
    }

    override fun onDestroyView() {
        mUIChangeHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Refreshes the saved fields from the player if one still exists. If it was already
        // released, the values copied during releasePlayer are saved instead.
        updateStartPosition()
        outState.putBoolean(KEY_AUTO_PLAY, playWhenReady)
        outState.putInt(KEY_WINDOW, currentWindow)
        outState.putLong(KEY_POSITION, playbackPosition)
    }

    /**
     * Switches the player to full screen, hiding the surrounding controls.
     */
    private fun hideSystemUI() {

        // The system bars are hidden at once, and again by the delayed runnable posted below.
        hideSystemBars()

        requireView().findViewById<TextView>(R.id.imgBtnFav).hide()
        requireView().findViewById<TextView>(R.id.imgContentAssessment).hide()
        requireView().findViewById<TextView>(R.id.imgBtnMediaDownload).hide()
        requireView().findViewById<View>(R.id.mediaDivider1).hide()
        requireView().findViewById<TextView>(R.id.mediaPlaying).hide()
        requireView().findViewById<ImageButton>(R.id.imgBtnBackFromPlayer).hide()
        requireView().findViewById<RecyclerView>(R.id.mediaList).hide()

        mBtnFullScreen.setImageResource(R.drawable.ic_fullscreen_exit_white_24dp)

        requireView().findViewById<PlayerView>(R.id.mediaExoPlayer).run {

            val params = layoutParams as (ConstraintLayout.LayoutParams)
            params.height = ConstraintLayout.LayoutParams.MATCH_PARENT
            requireView().findViewById<PlayerView>(R.id.mediaExoPlayer).layoutParams = params

        }

        isSystemUIVisible = false

        // Cancelling the pending restore keeps a fast show-then-hide from restoring the controls
        // 300 ms later over the full-screen layout.
        mUIChangeHandler.run {
            removeCallbacks(mShowUIRunnable)
            postDelayed(mHideSystemBarRunnable, 300)
        }
    }

    /**
     * Shows the system bars and restores the surrounding controls.
     */
    fun showSystemUI() {
        // The system bars come back at once, while the surrounding controls and the normal height
        // return 300 ms later through mShowUIRunnable.
        activity?.showSystemUI()

        isSystemUIVisible = true

        mUIChangeHandler.run {
            removeCallbacks(mHideSystemBarRunnable)
            postDelayed(mShowUIRunnable, 300)
        }
    }

    /**
     * Updates the controls and the media list for the given media,
     * seeking towards it when [isDirectChange] is set.
     */
    private fun onChangeMedia(content: QuestionPaperFile, isDirectChange: Boolean) {
        updateControlUI(content)

        // The list shows every item except the current one, matched by id. With one item or none
        // there is nothing else to show, so the list is hidden.
        if(mContentDetails.size > 1) {
            val contentList = arrayListOf<QuestionPaperFile>()
            mContentDetails.forEach {
                if(it.id != content.id) {
                    contentList.add(it)
                }
            }

            getAdapter().apply {
                media.clear()
                media.addAll(contentList)
                notifyDataSetChanged()
            }
        } else {
            requireView().findViewById<RecyclerView>(R.id.mediaList).hide()
        }



        // Only taps from the list seek. Changes reported by the player itself pass false, because
        // the player is already at that window.
        if(isDirectChange) {
            // indexOf finds the tapped item among mContentDetails, since the adapter only holds
            // entries copied from that list.
            val index = mContentDetails.indexOf(content)

            mSimpleExoPlayer?.let {
                if(it.currentWindowIndex != index) {
                    // The player moves straight to the window of the tapped item.
                    it.seekTo(index, C.TIME_UNSET)
                }

            }
        }
    }

    /**
     * Builds a fresh player for the given list, binds it to the PlayerView and prepares it.
     * releasePlayer must run first if a player already exists, as onDataAvailable does, or the old
     * instance is left unreleased.
     */
    private fun initializePlayer(list: List<QuestionPaperFile>) {
        mTrackSelector = DefaultTrackSelector(AdaptiveTrackSelection.Factory())

        // The buffer durations, in ms, are a minimum of 360000 (6 min) and a maximum of 600000 (10
        // min) to keep buffered, 1000 before playback starts and 5000 before it resumes after a
        // rebuffer. A target of -1 bytes leaves the byte target to the load control.
        val  localLoadControl = DefaultLoadControl.Builder()
            .setAllocator(DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE))
            .setBufferDurationsMs(360000, 600000, 1000, 5000)
            .setTargetBufferBytes(-1)
            .setPrioritizeTimeOverSizeThresholds(false)
            .createDefaultLoadControl()

        val  renderersFactory = DefaultRenderersFactory(requireContext())

        mSimpleExoPlayer = ExoPlayerFactory.newSimpleInstance(context, renderersFactory,
            mTrackSelector, localLoadControl)

        requireView().findViewById<PlayerView>(R.id.mediaExoPlayer).player = mSimpleExoPlayer

        mSimpleExoPlayer?.playWhenReady = playWhenReady
        mSimpleExoPlayer?.addListener(this)

        mSimpleExoPlayer?.setAudioAttributes(mAudioAttributes, true)

        mMediaSource = buildMediaSource(list)

        // With a saved window the player seeks first, and prepare keeps that position because
        // resetPosition is false. With INDEX_UNSET it starts from the default position of the
        // first window.
        val haveStartPosition = currentWindow != C.INDEX_UNSET
        if (haveStartPosition) {
            mSimpleExoPlayer?.seekTo(currentWindow, playbackPosition)
        }
        mSimpleExoPlayer?.prepare(mMediaSource!!, !haveStartPosition, false)
    }

    /**
     * Builds one extractor source per file, in list order, for appending to an existing
     * concatenated source. buildMediaSource builds the same sources wrapped for a first prepare.
     */
    private fun createMediaSources(list: List<QuestionPaperFile>): List<MediaSource?> {
        val sources = arrayOfNulls<MediaSource>(list.size)

        val factory =
            DefaultDataSourceFactory(requireContext(), Util.getUserAgent(requireContext(), getString(R.string.app_name)))

        list.forEachIndexed { index, content ->
            sources[index] = ExtractorMediaSource.Factory(factory)
                .createMediaSource(Uri.parse(content.mediaUrl()))
        }

        return sources.toList()
    }

    /**
     * Copies the playback state out before release, so a later initializePlayer can resume there.
     * All player fields are cleared even when no player existed.
     */
    private fun releasePlayer() {
        mSimpleExoPlayer?.let {
            updateStartPosition()
            it.removeListener(this)
            it.release()
        }
        mSimpleExoPlayer = null
        mTrackSelector = null
        mMediaSource = null
    }

    /**
     * playbackState values 2, 3 and 4 are the Player buffering, ready and ended states. Buffering
     * shows the progress bar, ready hides it and marks that playback started, and ended requests 5
     * coins for the content when online.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        if(playbackState == 2) {
            isProcessing(true)
        } else if(playbackState == 3) {
            hasStartedPlaying = true
            isProcessing(false)
        } else if(playbackState == 4){

            if (activity!!.isConnectionAvailable) {
                val mContentDetail = CoinAction()
                mContentDetail.run {
                    coins = 5
                    type = "V"
                    // Ended is reached after the last window of the concatenated source finishes,
                    // so the coin request names the last entry in mContentDetails.
                    contentId = mContentDetails[mContentDetails.size - 1].id.toInt()
                    userId = activity!!.getString(R.string.lbl_amateur_user)
                }

                mViewModel?.addContentAction(mContentDetail)
            } else {
                showMessage("Please check your internet Connection")
            }
        }
    }

    /**
     * Fires when the player moves between windows or seeks. The new window index picks the entry
     * in mContentDetails, and the UI is refreshed without a second seek.
     */
    override fun onPositionDiscontinuity(reason: Int) {
        mSimpleExoPlayer?.let {
            currentWindow = it.currentWindowIndex
            onChangeMedia(mContentDetails[currentWindow], false)

            requireView().findViewById<PlayerView>(R.id.mediaExoPlayer).run {
                showController()
            }
        }
    }

    /**
     * The unset markers make initializePlayer skip the seek and play from the start of the first
     * window once ready.
     */
    private fun clearStartPosition() {
        playWhenReady = true
        currentWindow = C.INDEX_UNSET
        playbackPosition = C.TIME_UNSET
    }

    private fun updateStartPosition() {
        mSimpleExoPlayer?.let {
            playWhenReady = it.playWhenReady
            currentWindow = it.currentWindowIndex
            // currentPosition is clamped to 0, so a negative value is never saved.
            playbackPosition = max(0L, it.currentPosition)
        }
    }

    /**
     * Builds a two-line label: the title in bold plus a newline, then the trimmed section at half
     * size in dark gray. For example, title Intro and section REFERENCE give Intro on the first
     * line and a smaller gray REFERENCE below it.
     */
    private fun buildPlaybackTitle(content: QuestionPaperFile): SpannedString {
        return SpannableStringBuilder().run {

            // Each span covers from the length before its append to the length after it, so the
            // bold span and the section spans never overlap.
            var start = length
            val boldStyle = StyleSpan(Typeface.BOLD)
            append("${content.title}\n")
            setSpan(
                boldStyle, // Span to add
                start, // Start of the span (inclusive)
                length, // End of the span (exclusive)
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )

            val foregroundColor = ForegroundColorSpan(this@VideoPlayerFragment.getColorCompat(android.R.color.darker_gray))

            start = length
            val sizeSpan = RelativeSizeSpan(0.5f)
            append(content.section.trim())
            setSpan(sizeSpan, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(foregroundColor,
                start,
                length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )

            return@run SpannedString(this)
        }
    }

    /**
     * Section names are compared ignoring case, and any other section gets the text icon.
     * MediaAdapter repeats this mapping, so both places need the same change.
     */
    private fun getIcon(content: QuestionPaperFile): Int {
        return when {
            content.section.equals("REFERENCE", true) -> R.drawable.ic_vocabulary_white_24dp
            content.section.equals("ABOUT THE AUTHOR", true) -> R.drawable.ic_writing_white_24dp
            else -> R.drawable.ic_text_fields_white_24dp
        }
    }

    private fun isContentDownloaded() : Boolean {
        return mDownloadMedia != null
    }

    /**
     * Opens the picker only once assessments are fetched; choosing row index launches
     * types[index]. A null or empty choice list shows the empty-assessment message.
     */
    private fun takeAssessment() {
        if(!isFetchingAssessment) {
            mAssessmentTypes?.let {
                if(!it.names.isEmpty()) {
                    MaterialDialog(context!!).show {
                        title(R.string.dialog_title_select_assessment)

                        listItems(null, it.names, null, false) { _, index, _ ->
                            onAssessmentTypeSelected(it.types[index], false)
                        }

                        negativeButton(R.string.cancel)
                    }
                } else {
                    showMessage(R.string.msg_empty_assessment)
                }
            } ?: run {
                showMessage(R.string.msg_empty_assessment)
            }
        }  else {
            showMessage(R.string.msg_fetch_assessment)
        }
    }

    /**
     * Unsupported types only show a message. The activity is started with mActivity and mContent,
     * which must both be non-null here.
     */
    internal fun onAssessmentTypeSelected(selectedType: AssessmentType, hideControlArea: Boolean) {
        if(selectedType.isSupported()) {
            context?.let {
                it.startActivity(
                    AssessmentActivity.createIntent(
                        it, selectedType, mActivity!!, mContent!!, hideControlArea
                    )
                )
            }
        } else {
            showMessage(R.string.err_assessment_type_not_supported)
        }
    }

    /**
     * Does nothing without a player or when the current item is already downloaded. Otherwise it
     * queues a download event and starts the download service for the item in the current window.
     */
    private fun downloadContent() {
        mSimpleExoPlayer?.let {
            val media = mContentDetails[it.currentWindowIndex]
            if(!media.isDownloaded) {
                ActionWorker.createRequest(
                    Event.download(mUserId, media.id.toInt())
                ).also { request->
                    WorkManager.getInstance().enqueue(request)
                }

                DownloadService.startDownload(context!!, mActivity!!, mContent!!, media)
            }
        }
    }

    /**
     * A downloaded media item, converted to content, takes priority. Otherwise the argument
     * content is used, and it must be non-null.
     */
    private fun getContent() : ActivityContent {
        return mDownloadMedia?.toActivityContent()?: mContent!!
    }

    /**
     * The four download handlers below act only when refId equals mContent's id, so broadcasts
     * about other content leave the controls untouched.
     */
    private fun onDownloadProgress(refId: String, progress: Int) {
        mContent?.let {
            if(it.id == refId) {
                requireView().findViewById<TextView>(R.id.imgBtnMediaDownload).gone()
                requireView().findViewById<TextView>(R.id.mediaDownloadProgress).apply {
                    show()
                    text = "$progress%"
                }
            }
        }
    }

    /**
     * Restores the download button, resets the progress text to 0% and shows the error text from
     * the broadcast.
     */
    private fun onDownloadError(refId: String, error: String) {
        mContent?.let {
            if(it.id == refId) {
                requireView().findViewById<TextView>(R.id.imgBtnMediaDownload).show()
                requireView().findViewById<TextView>(R.id.mediaDownloadProgress).run {
                    gone()
                    text = "0%"
                }

                showMessage(error)
            }
        }
    }

    /**
     * Removes the click listener, so a finished download cannot be started again from this button.
     */
    private fun onDownloadSuccess(refId: String) {
        mContent?.run {
            if(refId == id) {
                requireView().findViewById<TextView>(R.id.mediaDownloadProgress).gone()
                requireView().findViewById<TextView>(R.id.imgBtnMediaDownload).apply {
                    show()
                    text = string(R.string.action_downloaded)
                    setDrawableTop(R.drawable.ic_check_circle_white_24dp)
                    setTooltipText(R.string.msg_download_complete)
                    setOnClickListener(null)
                }
            }
        }
    }

    /**
     * Swaps the button for the progress text at 0% before any progress arrives.
     */
    private fun onPrepareContentDownload(refId: String) {
        mContent?.run {
            if(refId == id) {
                requireView().findViewById<TextView>(R.id.imgBtnMediaDownload).gone()
                requireView().findViewById<TextView>(R.id.mediaDownloadProgress).apply {
                    show()
                    text = "0%"
                }
            }
        }
    }

    /**
     * Sets the now-playing icon and label and the download button. A downloaded item gets no click
     * listener; any other item gets onDownloadClickListener.
     */
    private fun updateControlUI(media: QuestionPaperFile) {
        media.run {
            requireView().findViewById<TextView>(R.id.mediaPlaying).apply {
                setDrawableTop(getIcon(this@run))
                text = this@VideoPlayerFragment.buildPlaybackTitle(this@run)
            }

            if(isDownloaded) {
                requireView().findViewById<TextView>(R.id.imgBtnMediaDownload).apply {
                    setOnClickListener(null)
                    text = string(R.string.action_downloaded)
                    setDrawableTop(R.drawable.ic_check_circle_white_24dp)
                }
            } else {
                try {
                    requireView().findViewById<TextView>(R.id.imgBtnMediaDownload).apply {
                        setOnClickListener(onDownloadClickListener)
                    }

                } catch (e: Exception) {
                    showMessage("Unable to download content video, please try later...")
                }

                requireView().findViewById<TextView>(R.id.imgBtnMediaDownload).apply {
                    text = string(R.string.action_download)
                    setDrawableTop(R.drawable.ic_file_download_white_24dp)
                }
            }
        }
    }

    /**
     * requireNoNulls cannot fail here because the loop fills every index. An empty list gives an
     * empty concatenation.
     */
    private fun buildMediaSource(list: List<QuestionPaperFile>): ConcatenatingMediaSource {
        val sources = arrayOfNulls<MediaSource>(list.size)

        val factory =
            DefaultDataSourceFactory(requireContext(), Util.getUserAgent(requireContext(), getString(R.string.app_name)))

        list.forEachIndexed { index, content ->
            sources[index] = ExtractorMediaSource.Factory(factory)
                .createMediaSource(Uri.parse(content.mediaUrl()))
        }

        return ConcatenatingMediaSource(*sources.requireNoNulls())
    }

    /**
     * Casts the RecyclerView's adapter, which is valid only after onViewCreated has installed
     * MediaAdapter.
     */
    private fun getAdapter() : MediaAdapter {
        return requireView().findViewById<RecyclerView>(R.id.mediaList).adapter as MediaAdapter
    }

    /**
     * Maps failures to a message: connect, socket timeout and timeout errors share the no-internet
     * text, an unknown host has its own text, and every other error gets the empty-data text.
     */
    @StringRes
    private fun Throwable.toMessageRes(): Int = when (this) {
        is ConnectException -> com.brasaren.myelsalib.R.string.msg_no_internet
        is SocketTimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet
        is TimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet
        is UnknownHostException -> com.brasaren.myelsalib.R.string.err_server_host
        else -> com.brasaren.myelsalib.R.string.err_empty_data
    }

    /**
     * Loading toggles the shared progress bar, success hands the data on, and failure shows the
     * mapped message.
     */
    private fun onLoadUpdateCoins(res: Resource<CoinsResponse>) {
        when(res) {
            is Resource.Success -> onCoinsAvailable(res.data)
            is Resource.Loading -> isProcessing(res.isLoading)
            is Resource.Failure -> showMessage(res.throwable.toMessageRes())
        }
    }

    private fun onLoadContentMedia(res: Resource<ActivityContent.ContentMedia>) {
        when(res) {
            is Resource.Success -> onDataAvailable(res.data)
            is Resource.Loading -> isProcessing(res.isLoading)
            is Resource.Failure -> showMessage(res.throwable.toMessageRes())
        }
    }

    /**
     * Marks assessments as fetched before anything else, so the picker works even when the media
     * list is empty.
     */
    private fun onDataAvailable(data: ActivityContent.ContentMedia) {

        isFetchingAssessment = false
        mAssessmentTypes = data.assessmentTypes
        // With a download, entry 0 is already playing. If the response has more than one file, the
        // one equal to the download is removed and the rest are appended to both mContentDetails
        // and the live concatenated source, keeping indexes aligned. The size == 1 check stops a
        // repeated response from appending twice, and a response of one file or none changes
        // nothing.
        if(isContentDownloaded()) {
            val contentDownload = mDownloadMedia!!
            val downloadContent =
                contentDownload.toQuestionPaperFile()
            if(data.media.size > 1) {
                data.media.remove(downloadContent)
                if(mContentDetails.size == 1) {
                    mContentDetails.addAll(data.media)
                    mMediaSource?.addMediaSources(createMediaSources(data.media).filterNotNull())
                }

                onChangeMedia(downloadContent, false)
            }
        } else {
            // Without a download, the list is replaced and the player rebuilt from it, starting on
            // the first entry. An empty response shows the empty-data message.
            mContentDetails.run {
                clear()
                addAll(data.media)

                if(mContentDetails.isNotEmpty()) {
                    releasePlayer()
                    initializePlayer(mContentDetails)
                    onChangeMedia(first(), false)
                } else {
                    showMessage(R.string.err_empty_data)
                }
            }
        }

        // Screen tracking is best effort
        try {
            AnalyticsTracker.getInstance(context!!).setCurrentScreen(
                mActivity!!.name, data.screenClass
            )
        } catch (error: Exception) {
        }
    }

    /**
     * Lists the media other than the current one. onChangeMedia replaces the media list in place
     * and then notifies the whole data set.
     */
    class MediaAdapter(val colors: ColorPalette,
                       val media: ArrayList<QuestionPaperFile> = arrayListOf(),
                       val itemClick:(QuestionPaperFile) -> Unit): RecyclerView.Adapter<MediaAdapter.MediaViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
            val view =
                parent.inflate(R.layout.card_media)
            return MediaViewHolder(view, itemClick)
        }

        override fun getItemCount(): Int {
            return this.media.size
        }

        /**
         * A card color is requested from the palette on each bind. The icon mapping repeats
         * getIcon, and the title is the trimmed section.
         */
        override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
            holder.run {

                val c = colors
                val contentFile = media[position]

                with(itemView) {
                    findViewById<CardView>(R.id.mediaCard).setCardBackgroundColor(c.nextColor())
                    findViewById<ImageView>(R.id.mediaIcon).setImageResource(when {
                        contentFile.section.equals("REFERENCE", true) -> R.drawable.ic_vocabulary_white_24dp
                        contentFile.section.equals("ABOUT THE AUTHOR", true) -> R.drawable.ic_writing_white_24dp
                        else -> R.drawable.ic_text_fields_white_24dp
                    })
                    findViewById<TextView>(R.id.mediaTitle).apply {
                        text = contentFile.section.trim()
                    }
                }

                // The listener is set on each bind, so it captures the file now shown in that row.
                itemView.setOnClickListener {
                    itemClick(contentFile)
                }
            }
        }

        class MediaViewHolder(view: View, val itemClick:(QuestionPaperFile) -> Unit): RecyclerView.ViewHolder(view)
    }

    /**
     * Returns null when no player exists. Otherwise it describes the item in the current window
     * with its position in ms, this fragment's mStartTime and the current time.
     */
    private fun prepareStatus(action: String): QuestionPaperFile.ContentStatus? {
        return mSimpleExoPlayer?.run {
            val uId = SessionUtils.getUserId(context!!)
            val date = Calendar.getInstance()
            val content = mContentDetails[currentWindowIndex]

            return@run contentStatus {
                this.userId = uId
                this.contentId = content.id
                this.action = action
                this.startTime = mStartTime
                this.eventTime = date.timeInMillis
                this.position = currentPosition
            }
        }

    }

    /**
     * Serializes the status to JSON with Gson under content_status and queues one
     * ContentStatusWorker run. Nothing is sent before playback has been ready once, or when
     * prepareStatus returns null.
     */
    private fun postContentStatus() {
        if(hasStartedPlaying) {
            val action = "i"

            prepareStatus(action)?.also {
                val params = Data.Builder()
                    .putString("content_status", Gson().toJson(it))
                    .build()
                val request = OneTimeWorkRequestBuilder<ContentStatusWorker>()
                    .setInputData(params)
                    .build()
                WorkManager.getInstance().enqueue(request)
            }
        }
    }

    /**
     * Acts only on a success status whose response list and its coins are non-null. It then shows
     * the coin dialog, stops the progress bar and, when online, asks the ViewModel to update the
     * content action for this content's id.
     */
    private fun onCoinsAvailable(data: CoinsResponse) {
        if (data.attributes.status == "success" && data.responseList != null)
        {
            if (data.responseList.coins != null)
            {
                showDialog()
                isProcessing(false)
                if (activity!!.isConnectionAvailable) {
                    mViewModel.updateContentAction(
                        mContent?.id.toString(),
                        activity!!.getString(R.string.lbl_amateur_user)
                    )
                } else {
                    showMessage("Please check your internet connection")
                }
            }
        }

    }

    /**
     * The dialog is sized to 70% of the screen width and height, for example 756 by 1680 pixels on
     * a 1080 by 2400 screen. Its transparent window background lets only the layout's own
     * background show, and an outside tap closes it.
     */
    private fun showDialog() {
        val dialog = Dialog(activity!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(true)


        val window = dialog.window
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        val width = (resources.displayMetrics.widthPixels * 0.70).toInt()
        val height = (resources.displayMetrics.heightPixels * 0.70).toInt()
        dialog.setContentView(R.layout.dialog_add_coins)
        dialog.window?.setLayout(width, height)

        val tv_close = dialog.findViewById<View>(R.id.imv_close) as ImageView
        val imageViewGif = dialog.findViewById<View>(R.id.imageViewGif) as ImageView

        Glide.with(activity!!)
            .asGif()
            .load(R.raw.addcoins)
            .into(imageViewGif)
        tv_close.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    private fun onLoadAssessmentStatus(resource: Resource<AssessmentStatusResponse>) {
        when(resource) {
            is Resource.Success -> onAssessmentStatusAvailable(resource.data)
            is Resource.Loading -> isProcessing(resource.isLoading)
            is Resource.Failure -> showMessage(resource.throwable.toMessageRes())
        }
    }

    /**
     * Recomputes the coin tally from scratch for each success response; any other status changes
     * nothing.
     */
    private fun onAssessmentStatusAvailable(data: AssessmentStatusResponse) {
        if (data.attributes.status == "success") {
            // A watched video shows the seek bar, adds 5 video coins and counts as one more item;
            // otherwise the seek bar is hidden.
            if (data.attributes?.videoWatched == "true") {
                mexoProgress.show()

                videocoin = 5
                totalContent = data.responseList.size + 1
            } else {
                mexoProgress.gone()
                videocoin = 0
                totalContent = data.responseList.size + 0
            }

            // A non-empty response list replaces the earlier entries in assessmentStatusList. An
            // empty one leaves them as they were.
            if (!data.responseList.isNullOrEmpty()) {
                assessmentStatusList.clear()
            }
            assessmentStatusList.addAll(data.responseList)

            coin = 0; coin1 = 0; coin2 = 0; coin3 = 0; coin4 = 0
            for (i in data.responseList) {
                // Only assessment entries of type "a" scoring 50 or more earn coins; each result
                // adds its band's coins to that band's field, so two results in the same band
                // count twice. Boundaries overlap: a score of 60 matches the first band (1 coin),
                // 70 the second, 80 the third, and anything above 90 falls to the last band (5 coins).
                if (i.type == "a" && i.score!!.toInt() >= 50) {
                    if (50 <= i.score!!.toInt() && 60 >= i.score!!.toInt()) {
                        coin += 1
                    } else if (60 <= i.score!!.toInt() && 70 >= i.score!!.toInt()) {
                        coin1 += 2
                    } else if (70 <= i.score!!.toInt() && 80 >= i.score!!.toInt()) {
                        coin2 += 3
                    } else if (80 <= i.score!!.toInt() && 90 >= i.score!!.toInt()) {
                        coin3 += 4
                    } else {
                        coin4 += 5
                    }
                }
            }

            // Sum of the per-band fields plus the video coins; the band fields start from 0 for
            // each response, so only this response's results count.
            totalEarnCoin = coin + coin1 + coin2 + coin3 + coin4 + videocoin

            // Worked example: a watched video with type a results of 65, 75 and 95 gives
            // totalContent 4 and totalEarnCoin 2 + 3 + 5 + 5 = 15, so pBar is 15 / 20 * 100 = 75
            // and the coin4 icon is used. With no entries and no watched video the division is 0 /
            // 0, NaN, which toInt turns into 0, so the plain coin icon shows.
            val pBar = (((totalEarnCoin.toFloat()) / (totalContent * 5)) * 100).toInt()

            // Updating the icon according to progress value
            val imgBtn = requireView().findViewById<TextView>(R.id.imgBtnMediaCoins)
            // Icon bands are exactly 100, 70 to 99, 40 to 69, 1 to 39, and anything else, which in
            // practice is 0.
            if (pBar == 100) {
                imgBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.coin5, 0, 0)
            } else if (pBar in 70..99) {
                imgBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.coin4, 0, 0)
            } else if (pBar in 40..69) {
                imgBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.coin3, 0, 0)
            } else if (pBar in 1..39) {
                imgBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.coin2, 0, 0)
            } else {
                imgBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.coin, 0, 0)
            }
            // Replaces the listener set in onViewCreated with one that reads the same fields.
            imgBtn.setOnClickListener {

                if (totalEarnCoin > 0) {
                    showMessage("Total Coins: ${totalContent * 5}\nEarned Coins: $totalEarnCoin")
                } else {
                    showMessage("You have not earn any coins")
                }
            }
        }
    }

    /**
     * Holds the fragment weakly, so a pending broadcast does not keep a destroyed fragment
     * reachable. Each branch does nothing once the fragment is gone.
     */
    class DownloadReceiver(fragment: VideoPlayerFragment): BroadcastReceiver() {
        private val fragmentRef = WeakReference(fragment)

        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.apply {
                val refId = getStringExtra("com.brasaren.language:EXTRA_CONTENT_ID")
                // Status 1 goes to progress, 2 to success, 3 to prepare and 4 to error. A missing
                // status reads as 3 and is treated as prepare, and any other value is ignored.
                when(getIntExtra("com.brasaren.language:EXTRA_DOWNLOAD_STATUS", 3)) {
                    1 -> {
                        getIntExtra("com.brasaren.language:EXTRA_DOWNLOAD_PROGRESS", 0).run {
                            fragmentRef.get()?.onDownloadProgress(refId, this)
                        }
                    }

                    2 -> fragmentRef.get()?.onDownloadSuccess(refId)

                    3 -> fragmentRef.get()?.onPrepareContentDownload(refId)

                    4 ->
                        fragmentRef.get()?.onDownloadError(refId, getStringExtra("com.brasaren.language:EXTRA_ERROR_MSG"))
                }
            }
        }
    }
}
