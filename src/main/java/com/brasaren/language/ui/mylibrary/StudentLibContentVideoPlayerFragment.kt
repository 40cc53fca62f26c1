/*
 * Plays one library content item's video with ExoPlayer, lets the viewer switch between a normal
 * layout and a fullscreen one, and reports viewing status in the background. newInstance packs the
 * content into the arguments; onCreate reads it back, builds the audio attributes, locks portrait
 * and records the start time. The player is created in onStart or onResume and released in onPause
 * or onStop, depending on API level. updateStartPosition saves the resume state, the saved-state
 * bundle carries it, and initializePlayer applies it. Each pause or stop with a live player queues
 * a ContentStatus through WorkManager, and a shared Handler applies fullscreen changes after a 300
 * ms delay.
 */
package com.brasaren.language.ui.mylibrary

import android.content.Context
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import app.common.data.Resource
import common.ui.theme.ColorPalette
import com.brasaren.language.R
import com.brasaren.language.base.BaseFragment2
import app.library.data.Assessment
import app.library.data.LibraryContent
import app.library.data.StudentLibraryViewModel
import app.library.data.model.ContentStatus
import com.brasaren.language.ui.mylibrary.service.LibraryContentStatusWorker
import com.brasaren.language.ui.util.SessionUtils
import app.util.enterFullScreen
import app.util.exitFullScreen
import app.util.hide as gone
import app.util.toast as showMessage
import com.brasaren.language.util.textCompoundDrawable
import app.util.hideSystemUI as updateSystemBars
import app.util.show as visible
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.util.Util
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Calendar

/**
 * The fragment itself is the player's event listener: initializePlayer registers it and
 * releasePlayer removes it, so events only arrive while a player exists.
 */
class StudentLibContentVideoPlayerFragment : BaseFragment2(),
        Player.EventListener {
    private val mColors = ColorPalette

    /**
     * Set in onCreate from the arguments, and read by the player, status and title code; any
     * access before onCreate throws.
     */
    private lateinit var mContent: LibraryContent
    /**
     * Found in onViewCreated inside the player's controller; hideSystemUI and mShowUIRunnable
     * change its icon, so they must not run before the view is created.
     */
    private lateinit var mBtnFullScreen: ImageButton

    /**
     * Epoch milliseconds at onCreate, never reset; every status report measures its duration from
     * here, so a second report covers the whole visit again.
     */
    private var mStartTime: Long = 0
    /**
     * Starts as "i" and becomes "c" when playback reaches STATE_ENDED; nothing sets it back, so
     * all later reports for this fragment carry "c".
     */
    private var status = "i"

    // region Player and MediaSource
    private var mSimpleExoPlayer: SimpleExoPlayer? = null
    /**
     * Rebuilt in initializePlayer and nulled in releasePlayer, together with the track selector
     * below.
     */
    private var mMediaSource: MediaSource? = null
    private var mTrackSelector: TrackSelector? = null
    /**
     * Resume state: copied from the player in updateStartPosition, written to the bundle in
     * onSaveInstanceState, read in onCreateView and applied in initializePlayer.
     */
    private var playWhenReady = true
    private var currentWindow = 0
    private var playbackPosition: Long = 0
    /**
     * Assigned by playerConfig in onCreate, which always runs before initializePlayer reads it.
     */
    private lateinit var mAudioAttributes: AudioAttributes
    // endregion

    private var callback: IContentViewerCallback? = null
    private val mUserId: Int by lazy {
        SessionUtils.getUserId(context!!)
    }

    /**
     * True while the normal layout is shown; the fullscreen button reads it to choose the
     * direction, and hideSystemUI and showSystemUI flip it.
     */
    var isSystemUIVisible = true
    /**
     * One Handler queues both delayed runnables, so either method can cancel the other's pending
     * work before posting its own.
     */
    private val mUIChangeHandler = Handler()
    /**
     * Posted 300 ms after hideSystemUI; it reaches the activity through a null-safe call and never
     * touches the fragment's view.
     */
    private val mHideSystemBarRunnable = Runnable {
        activity?.updateSystemBars()
    }
    /**
     * Posted 300 ms after showSystemUI to restore the normal layout: it shows the history,
     * assessment, download and back buttons, and hides the divider, title and media list. It calls
     * requireView, which is why onDestroyView removes it from the queue.
     */
    private val mShowUIRunnable = Runnable {
        exitFullScreen()

        requireView()
            .findViewById<TextView>(R.id.imgBtnFav)
            .visible()

        requireView()
            .findViewById<TextView>(R.id.imgContentAssessment)
            .visible()

        requireView()
            .findViewById<TextView>(R.id.imgBtnMediaDownload)
            .visible()

        requireView()
            .findViewById<View>(R.id.mediaDivider1)
            .gone()

        requireView()
            .findViewById<TextView>(R.id.mediaPlaying)
            .gone()

        requireView()
            .findViewById<ImageButton>(R.id.imgBtnBackFromPlayer)
            .visible()

        requireView()
            .findViewById<RecyclerView>(R.id.mediaList)
            .gone()

        // change the image to enter fullscreen
        mBtnFullScreen.setImageDrawable(
            resources.getDrawable(R.drawable.ic_fullscreen_white_24dp, null)
        )

        // resize the player to its default height
        val playerParams = requireView()
            .findViewById<PlayerView>(R.id.mediaExoPlayer)
            .layoutParams as ConstraintLayout.LayoutParams
        // Uses the same default height that onViewCreated gives the player.
        playerParams.height = resources.getDimensionPixelSize(R.dimen.media_player_height)
        requireView()
            .findViewById<PlayerView>(R.id.mediaExoPlayer)
            .layoutParams = playerParams
    }

    override fun getMenu() = 0

    /**
     * The movie content type and media usage are later passed with handleAudioFocus set to true,
     * so the player requests and gives up audio focus itself.
     */
    private fun playerConfig() {
        //Creating audio attributes
        mAudioAttributes = AudioAttributes.Builder()
                .setContentType(C.CONTENT_TYPE_MOVIE)
                .setUsage(C.USAGE_MEDIA)
                .build()
    }

    /**
     * Resolved through Koin; onCreate feeds it the content id, and onActivityCreated observes its
     * assessment results.
     */
    private val libraryViewModel: StudentLibraryViewModel by viewModel()

    /**
     * Kept index-aligned with contentAssessments: the name at position i belongs to the assessment
     * at i. The observer refills both lists together, and the dialog maps a clicked position back
     * through this rule.
     */
    private val contentAssessmentNames = arrayListOf<String>()
    private val contentAssessments = arrayListOf<Assessment>()

    companion object {
        // The same key is written by newInstance and read in onCreate.
        const val BUNDLE_EXTRA_CONTENT = "com.brasaren.language:BUNDLE_EXTRA_CONTENT"
        // Keys for the resume state in the saved-instance bundle.
        const val KEY_AUTO_PLAY = "auto_play"
        const val KEY_WINDOW = "window"
        const val KEY_POSITION = "position"

        // The content goes into the arguments as a Parcelable, so it is restored with the
        // fragment; onCreate fails if it is missing.
        fun newInstance(content : LibraryContent): StudentLibContentVideoPlayerFragment {
            return StudentLibContentVideoPlayerFragment().apply {
                arguments = bundleOf(
                    BUNDLE_EXTRA_CONTENT to content
                )
            }
        }
    }

    override fun getLayout() = R.layout.fragment_video_player

    /**
     * The host context must implement IContentViewerCallback or attaching throws; onDetach clears
     * the reference again.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is IContentViewerCallback) {
            callback = context
        } else {
            throw RuntimeException(context.toString() + " must implement IContentViewerCallback")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing arguments throw a RuntimeException, and a missing content entry throws through
        // the !! operator.
        mContent = (arguments ?: throw RuntimeException("Invalid arguments"))
                .getParcelable(BUNDLE_EXTRA_CONTENT)!!

        // Audio attributes are built before the player exists; the host activity is then locked to
        // portrait, so fullscreen only enlarges the player within portrait.
        playerConfig()

        (activity ?: throw RuntimeException("Invalid activity")).requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        mStartTime = Calendar.getInstance().timeInMillis

        // The id goes to the view model as a string; the assessment list arrives through
        // assessmentsResult, which onActivityCreated observes.
        libraryViewModel.contentIdInput.setValue(mContent.id.toString())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With a saved bundle the old window and position are reused. Otherwise clearStartPosition
        // sets the window to INDEX_UNSET, which makes initializePlayer skip the seek and start
        // from the beginning.
        if (savedInstanceState != null) {
            playWhenReady = savedInstanceState.getBoolean(KEY_AUTO_PLAY)
            currentWindow = savedInstanceState.getInt(KEY_WINDOW)
            playbackPosition = savedInstanceState.getLong(KEY_POSITION)
        } else {
            clearStartPosition()
        }

        (activity as? LibraryDashboardActivity)?.appBar?.gone()
        // The dashboard's app bar stays hidden while the player is on screen; onDestroyView shows
        // it again.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceStat: Bundle?) {
        super.onActivityCreated(savedInstanceStat)
        // The observer is bound to viewLifecycleOwner, so it is removed when the view is destroyed
        // and added again if the view is recreated.
        libraryViewModel.assessmentsResult.observe(
                viewLifecycleOwner,
                contentAssessmentObserver
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The toggle button sits inside the player's controller layout, so the lookup needs a
        // LinearLayout with id exo_controller inside the PlayerView.
        mBtnFullScreen = requireView().findViewById<PlayerView>(R.id.mediaExoPlayer)
            .findViewById<LinearLayout>(R.id.exo_controller)
            .findViewById(R.id.imgBtnToggleScreen)

        // The history button only shows a toast.
        requireView().findViewById<TextView>(R.id.imgBtnFav).setOnClickListener {
            showMessage("No history found")
        }

        requireView().findViewById<TextView>(R.id.imgContentAssessment).setOnClickListener {
            callback?.onContentAssessmentClick(mContent)
        }

        requireView().findViewById<ImageButton>(R.id.imgBtnBackFromPlayer).setOnClickListener {
            onBackPressed()
        }

        // The role comes from the session; roles "TA" and "A1" get a player with every surrounding
        // control hidden.
        val role = SessionUtils.getUserRole(activity!!)

        if (role == "TA" || role == "A1") {
            // "TA" & "A1", hide all buttons
            requireView()
                .findViewById<TextView>(R.id.imgBtnFav)
                .gone()

            requireView()
                .findViewById<TextView>(R.id.imgContentAssessment)
                .gone()

            requireView()
                .findViewById<TextView>(R.id.imgBtnMediaDownload)
                .gone()

            requireView()
                .findViewById<View>(R.id.mediaDivider1)
                .gone()

            requireView()
                .findViewById<TextView>(R.id.mediaPlaying)
                .gone()

            requireView()
                .findViewById<ImageButton>(R.id.imgBtnBackFromPlayer)
                .gone()

            requireView()
                .findViewById<RecyclerView>(R.id.mediaList)
                .gone()

            mBtnFullScreen.gone()

            // the fullscreen button can only enter fullscreen here
            mBtnFullScreen.setOnClickListener {
                if (isSystemUIVisible) {
                    hideSystemUI()
                }
            }
        } else {
            // Other roles lose only the history and assessment buttons. Download, back, title and
            // list stay visible, and the toggle switches both ways.
            requireView()
                .findViewById<TextView>(R.id.imgBtnFav)
                .gone()

            requireView()
                .findViewById<TextView>(R.id.imgContentAssessment)
                .gone()

            mBtnFullScreen.setOnClickListener {
                if (isSystemUIVisible) {
                    hideSystemUI()
                } else {
                    showSystemUI()
                }
            }
        }

        // Icon and label are set in every case, because mShowUIRunnable can make this button
        // visible later.
        requireView()
            .findViewById<TextView>(R.id.imgBtnFav)
            .textCompoundDrawable(R.drawable.ic_history_white_24dp)

        requireView()
            .findViewById<TextView>(R.id.imgBtnFav)
            .setText(R.string.history)

        requireView()
            .findViewById<TextView>(R.id.imgBtnMediaDownload)
            .textCompoundDrawable()

        // title on the first line, "subject | level" in smaller text below
        val mediaPlaying = requireView().findViewById<TextView>(R.id.mediaPlaying)
        // Example: title "Verbs", subject "Grammar" and level "A2" give "Verbs\nGrammar | A2".
        // length is 6 after "Verbs\n", so the 0.8 size span runs from index 6 to the end and
        // shrinks only the second line.
        val builder = SpannableStringBuilder()
        builder.append(mContent.title).append("\n")
        val span = RelativeSizeSpan(0.8f)
        val length = builder.length
        builder.append("${mContent.subject} | ${mContent.level}")
        builder.setSpan(span, length, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        mediaPlaying.text = builder

        val params = requireView().findViewById<PlayerView>(R.id.mediaExoPlayer)
            .layoutParams as ConstraintLayout.LayoutParams
        // The starting player height; hideSystemUI replaces it with MATCH_PARENT, and
        // mShowUIRunnable restores it.
        params.height = resources.getDimensionPixelSize(R.dimen.media_player_height)
        requireView().findViewById<PlayerView>(R.id.mediaExoPlayer).layoutParams =
            params
    }

    override fun onStart() {
        super.onStart()

        // From API 24 the player lives between onStart and onStop, since a paused activity can
        // still be visible in multi-window mode. On API 23 and below it lives between onResume and
        // onPause instead.
        if (Build.VERSION.SDK_INT > 23) {
            initializePlayer(mContent)
            requireView()
                .findViewById<PlayerView>(R.id.mediaExoPlayer)
                .onResume()
        }
    }

    override fun onResume() {
        super.onResume()

        // The same step as in onStart for API 23 and below, so only one of the two methods creates
        // the player on any device.
        if (Build.VERSION.SDK_INT <= 23) {
            initializePlayer(mContent)
            requireView()
                .findViewById<PlayerView>(R.id.mediaExoPlayer)
                .onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        // Runs before any release. On API 23 and below the player is released right after this, so
        // onStop finds no player and posts nothing. Above API 23, both onPause and onStop see a
        // live player and each queue a report.
        postContentStatus()

        if (Build.VERSION.SDK_INT <= 23) {
            requireView().findViewById<PlayerView>(R.id.mediaExoPlayer).onPause()
            releasePlayer()
        }
    }

    override fun onStop() {
        super.onStop()
        postContentStatus()

        if (Build.VERSION.SDK_INT > 23) {
            requireView()
                .findViewById<PlayerView>(R.id.mediaExoPlayer)
                .onPause()

            releasePlayer()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the layout-restoring runnable needs the view; a pending mHideSystemBarRunnable can
        // still run after this.
        mUIChangeHandler.removeCallbacks(mShowUIRunnable)
        (activity as? LibraryDashboardActivity)?.appBar?.visible()
    }

    override fun onDetach() {
        super.onDetach()
        // Once detached, click handlers that use callback?. do nothing.
        callback = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Reads the live player first if one exists. If it was already released, the fields still
        // hold the values captured in releasePlayer.
        updateStartPosition()
        outState.run {
            putBoolean(KEY_AUTO_PLAY, playWhenReady)
            putInt(KEY_WINDOW, currentWindow)
            putLong(KEY_POSITION, playbackPosition)
        }
    }

    /**
     * INDEX_UNSET and TIME_UNSET mark "no saved position" for initializePlayer.
     */
    private fun clearStartPosition() {
        playWhenReady = true
        currentWindow = C.INDEX_UNSET
        playbackPosition = C.TIME_UNSET
    }

    private fun initializePlayer(content: LibraryContent) {
        // Each call builds a new track selector, load control and player, and discards the ones
        // from earlier calls.
        val trackSelectionFactory = AdaptiveTrackSelection.Factory()

        mTrackSelector = DefaultTrackSelector(
                trackSelectionFactory
        )

        // Targets 6 to 10 minutes of buffered media (360000 and 600000 ms), and starts or resumes
        // once 1 s or 5 s is buffered. Because size is not ranked below time, loading stops when
        // the allocator's byte target is reached, even if less time is buffered.
        val loadControl = DefaultLoadControl.Builder()
                .setAllocator(DefaultAllocator(true, 65536))
                .setBufferDurationsMs(360000, 600000, 1000, 5000)
                .setPrioritizeTimeOverSizeThresholds(false)
                .createDefaultLoadControl()

        mSimpleExoPlayer = ExoPlayerFactory.newSimpleInstance(
                requireContext(),
                DefaultRenderersFactory(requireContext()),
                mTrackSelector,
                loadControl)

        requireView()
            .findViewById<PlayerView>(R.id.mediaExoPlayer)
            .player = mSimpleExoPlayer

        mSimpleExoPlayer?.run {
            // Inside run, playWhenReady on the left is the player's property; the right side is
            // the fragment's field, reached through the qualified this.
            playWhenReady = this@StudentLibContentVideoPlayerFragment.playWhenReady

            addListener(this@StudentLibContentVideoPlayerFragment)

            setAudioAttributes(mAudioAttributes, true)
        }

        mMediaSource = buildMediaSource(content)

        // currentWindow is INDEX_UNSET only after clearStartPosition. Example: a restored window 0
        // at 42000 ms seeks there, then prepare gets resetPosition = false so the seek is kept,
        // and resetState = false.
        val haveStartPosition = currentWindow != C.INDEX_UNSET
        if (haveStartPosition) {
            mSimpleExoPlayer?.seekTo(currentWindow, playbackPosition)
        }
        mSimpleExoPlayer?.prepare(mMediaSource!!, !haveStartPosition, false)
    }

    private fun buildMediaSource(content: LibraryContent): MediaSource {
        // The user agent is built from the app name; the default data source factory serves both
        // network URIs and local ones.
        val dataSourceFactory = DefaultDataSourceFactory(requireContext(), Util.getUserAgent(requireContext(), getString(R.string.app_name)))
        // The file path below is parsed with !!, so a null path throws here. ExtractorMediaSource
        // plays one progressive file rather than an adaptive stream.
        val loadErrorHandlingPolicy = DefaultLoadErrorHandlingPolicy()

        // This is the MediaSource representing the media to be played.
        return ExtractorMediaSource.Factory(dataSourceFactory)
            .setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
            .createMediaSource(Uri.parse(content.filePath!!))
    }

    private fun releasePlayer() {
        // The position must be read before release, because later calls to updateStartPosition do
        // nothing once the player is gone.
        mSimpleExoPlayer?.run {
            updateStartPosition()
            removeListener(this@StudentLibContentVideoPlayerFragment)
            release()
        }

        // With these nulled, prepareStatus returns null and updateStartPosition does nothing until
        // the next initializePlayer.
        mSimpleExoPlayer = null
        mTrackSelector = null
        mMediaSource = null
    }

    private fun updateStartPosition() {
        mSimpleExoPlayer?.run {
            // The bare names inside run refer to the player's properties. The clamp keeps the
            // saved position from being below 0.
            this@StudentLibContentVideoPlayerFragment.playWhenReady = playWhenReady
            currentWindow = currentWindowIndex
            playbackPosition = Math.max(0, contentPosition)
        }
    }

    /**
     * Player event listener
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        super.onPlayerStateChanged(playWhenReady, playbackState)
        // READY hides the progress bar and ENDED marks the content complete; other states change
        // nothing here.
        when (playbackState) {
            Player.STATE_READY -> isProcessing(false)
            Player.STATE_ENDED -> status = "c"
        }
    }

    /**
     * Leaves fullscreen at once, cancels any pending bar-hiding, and restores the layout after 300
     * ms through mShowUIRunnable.
     */
    fun showSystemUI() {
        exitFullScreen()
        isSystemUIVisible = true
        mUIChangeHandler.removeCallbacks(mHideSystemBarRunnable)
        mUIChangeHandler.postDelayed(mShowUIRunnable, 300)
    }

    /**
     * Hides the surrounding controls and stretches the player at once; the system bars are hidden
     * 300 ms later.
     */
    private fun hideSystemUI() {
        enterFullScreen()

        requireView()
            .findViewById<TextView>(R.id.imgBtnFav)
            .gone()

        requireView()
            .findViewById<TextView>(R.id.imgContentAssessment)
            .gone()

        requireView()
            .findViewById<TextView>(R.id.imgBtnMediaDownload)
            .gone()

        requireView()
            .findViewById<View>(R.id.mediaDivider1)
            .gone()

        requireView()
            .findViewById<TextView>(R.id.mediaPlaying)
            .gone()

        requireView()
            .findViewById<ImageButton>(R.id.imgBtnBackFromPlayer)
            .gone()

        requireView()
            .findViewById<RecyclerView>(R.id.mediaList)
            .gone()

        // change the image to exit fullscreen
        mBtnFullScreen.setImageDrawable(
            resources.getDrawable(R.drawable.ic_fullscreen_exit_white_24dp, null)
        )

        // stretch the player over the whole height
        val playerParams = requireView()
            .findViewById<PlayerView>(R.id.mediaExoPlayer)
            .layoutParams as ConstraintLayout.LayoutParams
        // MATCH_PARENT in the ConstraintLayout lets the player fill its parent's height.
        playerParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        requireView()
            .findViewById<PlayerView>(R.id.mediaExoPlayer)
            .layoutParams = playerParams

        isSystemUIVisible = false
        // Cancels a pending restore, so a quick toggle back to fullscreen is not undone by an
        // older show request.
        mUIChangeHandler.removeCallbacks(mShowUIRunnable)
        mUIChangeHandler.postDelayed(mHideSystemBarRunnable, 300)
    }

    /**
     * Shows or hides the progress bar; here only STATE_READY calls it, with false.
     */
    override fun isProcessing(show: Boolean) {
        if (show) {
            requireView()
                .findViewById<ProgressBar>(R.id.mediaPlayerProgress)
                .visible()
        } else {
            requireView()
                .findViewById<ProgressBar>(R.id.mediaPlayerProgress)
                .gone()
        }
    }


    /**
     * The request comes from LibraryContentStatusWorker.buildStatusRequest and is queued on
     * WorkManager's default instance.
     */
    private fun postContentStatus() {
        // no status without a player, e.g. when it was already released in onPause
        prepareStatus()?.let {
            WorkManager
                    .getInstance()
                    .enqueue(LibraryContentStatusWorker.buildStatusRequest(it))
        }
    }

    /**
     * Builds the report from the fragment's fields while a player exists. Example: a start of
     * 1000000 ms and an end of 1090000 ms give a duration of 90000. The difference is narrowed to
     * Int, and userId and studentId read the same session value.
     */
    private fun prepareStatus(): ContentStatus? {
        mSimpleExoPlayer?.also {
            val endTime = Calendar.getInstance()
            return ContentStatus(
                    contentId = mContent.id,
                    userId = SessionUtils.getUserId(activity!!),
                    startTime = mStartTime.toString(),
                    endTime = endTime.timeInMillis.toString(),
                    duration = (endTime.timeInMillis - mStartTime).toInt(),
                    lessonId = mContent.lesson_id,
                    status = status,
                    title = mContent.title,
                    filePath = mContent.filePath,
                    studentId = SessionUtils.getUserId(activity!!)
            )
        }
        // Reached only when mSimpleExoPlayer is null.
        return null
    }

    private fun showAssessmentDialog() {
        if (contentAssessments.isNotEmpty()) {
            MaterialDialog(context!!).apply {
                title(R.string.dialog_title_select_assessment)
                listItems(items = contentAssessmentNames, waitForPositiveButton = false) { d, position, _ ->
                    val assessment = contentAssessments[position]
                    showMessage("Open assessment with ${assessment.name}")
                    d.dismiss()
                }
                negativeButton(R.string.cancel)
            }
        } else {
            showMessage("No assessment found")
        }
    }

    /**
     * On Success, both lists are rebuilt from the new data, and null names become "" so the lists
     * keep equal length and order; other Resource states leave the previous lists in place.
     */
    private val contentAssessmentObserver = Observer<Resource<List<Assessment>>> {

        when (it) {
            is Resource.Success -> {
                contentAssessments.run {
                    clear()
                    addAll(it.data)
                }

                contentAssessmentNames.run {
                    clear()
                    addAll(contentAssessments.map { it.name ?: "" })
                }
            }
            else -> {}
        }
    }
}
