/*
 * Plays an activity's videos back to back in one ExoPlayer, keeps the detail and next-up cards in
 * step with the playing item, and reports watch status. Content arrives through contentObserver,
 * which rebuilds the player. Player callbacks then drive the cards, the assessment fetches and the
 * status reports. playNext either advances or, after the last item, reports completion and hands
 * the activity to the host listener. Playback position is saved on release and on instance save,
 * and it is restored when the player is rebuilt. The full-screen toggle swaps layouts at once and
 * posts a FullScreenRunnable 300 ms later, first cancelling the opposite pending one.
 */
package app.communication.activitylevel

import android.content.Context
import android.content.IntentFilter
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.StyleSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.brasaren.language.R
import com.brasaren.language.ui.communication.assessment.AssessmentCommunicationActivity
import com.brasaren.language.ui.communication.services.ActivityStatusWorker
import com.brasaren.language.ui.communication.services.ContentDownloadService
import io.github.florent37.shapeofview.shapes.RoundRectView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.util.Util
import app.common.data.Resource
import language.app.common.theme.palette.ColorPalette
import language.app.data.communication.ActivityItem
import language.app.data.communication.VideoItem
import language.app.data.communication.entity.ActivityStatus
import language.app.data.communication.module.LevelModule
import language.app.ui.base.fragment.BaseFragment
import language.app.ui.base.model.assessment.AssessmentType
import language.app.ui.feature.listening.receiver.DownloadReceiver
import app.data.api.ActivityLevelViewModel
import language.app.ui.feature.session.SessionUtils
import app.util.ViewUtils
import okhttp3.ResponseBody
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import kotlin.math.max

class ListeningFragment : BaseFragment<ActivityLevelViewModel>(), Player.EventListener,
    ContentDownloadService.DownloadListener {
    /**
     * Bound in onViewCreated; onDownloadProgress writes into it, so progress must not arrive
     * before the view exists.
     */
    lateinit var downloadLabel: TextView
    /**
     * Set from the host context in onAttach and cleared in onDetach; playNext hands the finished
     * activity to it.
     */
    var listener: MailActionListener? = null
    var moduleInfo: LevelModule? = null
    var activityInfo: ActivityItem? = null
    /**
     * True from onTracksChanged's fetch until assessmentObserver sees the next emission; the
     * assessment button asks the user to wait while it is set.
     */
    var loadingAssessments: Boolean = false
    /**
     * 0 until a completion status is submitted, 1 while that submit is pending, 2 once
     * statusObserver has acted on its success, so the assessment screen opens only once.
     */
    var assessmentState: Int = 0

    lateinit var fullScreenButton: ImageButton

    val colors = ColorPalette.INSTANCE
    val assessmentTypes = ArrayList<AssessmentType>()

    var player: SimpleExoPlayer? = null
    var trackSelector: com.google.android.exoplayer2.trackselection.TrackSelector? = null
    var mediaSource: MediaSource? = null

    /**
     * Playback state carried across player rebuilds and instance saves; updateStartPosition fills
     * it from the live player and initializePlayer reads it back.
     */
    var playWhenReady = true
    var windowIndex = 0
    var playbackPosition = 0L
    /**
     * Taken in onCreate and sent with every status report.
     */
    var startTime = 0L
    lateinit var audioAttributes: com.google.android.exoplayer2.audio.AudioAttributes
    lateinit var intentFilter: IntentFilter
    lateinit var downloadReceiver: DownloadReceiver

    /**
     * Items in playlist order; each player window index is an index into this list.
     */
    val contents = ArrayList<VideoItem>()
    /**
     * False while full screen; the toggle button branches on it.
     */
    var normalLayout = true
    val handler = Handler()
    /**
     * Mode 0 finishes entering full screen and mode 1 finishes leaving it; each is posted on
     * handler after the opposite one is removed, so quick repeated taps leave only the last one
     * pending.
     */
    val fullScreenRunnable = FullScreenRunnable(0, this)
    val exitFullScreenRunnable = FullScreenRunnable(1, this)
    /**
     * Loading changes nothing; Failure maps the error to a message; Success replaces the list and
     * rebuilds the player from scratch.
     */
    val contentObserver = Observer<Resource<List<VideoItem>>> {
        when (it) {
            is Resource.Loading -> {
            }
            is Resource.Failure -> {
                // For example an UnknownHostException gives err_server_host, while a connect or
                // timeout failure gives the no-internet message; any other error falls to
                // err_empty_data.
                val resId = when {
                    it.error is ConnectException -> R.string.msg_no_internet
                    it.error is SocketTimeoutException -> R.string.msg_no_internet
                    it.error is TimeoutException -> R.string.msg_no_internet
                    it.error is UnknownHostException -> R.string.err_server_host
                    else -> R.string.err_empty_data
                }
                showMessage(resId)
            }
            is Resource.Success -> {
                contents.clear()
                contents.addAll(it.data)
                // Releasing first saves the old player's position and frees it before
                // initializePlayer overwrites the player field.
                releasePlayer()
                initializePlayer(contents)
            }
        }
    }
    /**
     * Any emission, Loading included, ends the loading flag and empties the list; only Success
     * refills it, so after a failure the assessment button shows the empty message.
     */
    val assessmentObserver = Observer<Resource<List<AssessmentType>>> {
        loadingAssessments = false
        assessmentTypes.clear()
        when (it) {
            is Resource.Success -> {
                assessmentTypes.addAll(it.data)
            }
            else -> {}
        }
    }

    /**
     * Writes the bold activity title and then the item's description into the detail card.
     * position must index contents; it is read before the view check, so a bad index throws even
     * when there is no view.
     */
    fun showCurrentDetail(position: Int) {
        val videoItem = contents[position]
        val text = videoItem.description
        val view = view ?: return
        val detail =
            view.findViewById<CardView>(R.id.activityDetailContainer).findViewById<TextView>(R.id.lblActivityDetail)
        val text2 = SpannableStringBuilder()
        text2.append("${activityInfo!!.title}\n")
        // The span covers the title and its newline; INCLUSIVE_EXCLUSIVE does not grow at its end,
        // so the description appended next stays plain.
        text2.setSpan(StyleSpan(Typeface.BOLD), 0, text2.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        text2.append(text)
        ViewUtils.setSpannedText(detail, SpannedString(text2))
    }

    /**
     * Fills the next-up card. A valid position shows that item's description. A position at or
     * past the list size, such as 3 with 3 items, means the current item is the last one, and the
     * card then depends on whether the activity is completed.
     */
    fun showNextDetail(position: Int) {
        if (position < contents.size) {
            val videoItem = contents[position]
            showPromptCard(activityInfo!!.iconRes, "Listen", videoItem.description)
        } else {
            if (activityInfo!!.isCompleted()) {
                showPromptCard(R.drawable.img_listening, "Listen", "Improve your skill with ELSA")
                val nextLayout = view?.findViewById<LinearLayout>(R.id.nextActivityLayout)
                if (nextLayout != null) {
                    val detail = nextLayout.findViewById<TextView>(R.id.lblLevelDetail)
                    val text2 = SpannableStringBuilder()
                    text2.append("Level ${moduleInfo?.group}\n")
                    // Here the module line shows id plus one, so id 2 is shown as Module 3.
                    text2.append("Module ${moduleInfo!!.id + 1}")
                    ViewUtils.setSpannedText(detail, SpannedString(text2))
                }
            } else {
                showPromptCard(R.drawable.img_speaking, "Speak", "Improve your skill with ELSA")
            }
        }
    }

    /**
     * Builds a fresh player with adaptive track selection and a custom buffer and attaches it to
     * the PlayerView. It concatenates one progressive source per item in list order, so window
     * indexes match contents. Call releasePlayer first when a player exists, because this method
     * overwrites player without releasing it.
     */
    fun initializePlayer(contents: List<VideoItem>) {
        val trackSelectionFactory = com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory()
        trackSelector = com.google.android.exoplayer2.trackselection.DefaultTrackSelector(trackSelectionFactory)

        // Allocations come in 64 KiB segments and are trimmed when the player resets.
        val allocator = com.google.android.exoplayer2.upstream.DefaultAllocator(true, 65536)
        // Buffers of 6 and 10 minutes, 1 s before playback starts, 5 s after a rebuffer
        val loadControl = com.google.android.exoplayer2.DefaultLoadControl.Builder().setAllocator(allocator).setBufferDurationsMs(360000, 600000, 1000, 5000)
            .setTargetBufferBytes(-1).setPrioritizeTimeOverSizeThresholds(false).setBackBuffer(0, false).build()

        val renderersFactory = com.google.android.exoplayer2.DefaultRenderersFactory(requireContext())
        player =
            ViewUtils.newPlayer(context, renderersFactory, trackSelector, loadControl)

        val playerView = requireView().findViewById<PlayerView>(R.id.activityExoPlayer)
        playerView.player = player
        // Uses the saved value, so a restored paused player stays paused.
        player?.playWhenReady = playWhenReady

        player?.let {
            // Registers this fragment for state, track and error callbacks; releasePlayer removes
            // it again.
            it.addListener(this)
        }
        // true lets the player handle audio focus for these attributes.
        player?.setAudioAttributes(audioAttributes, true)
        val mediaSources = arrayOfNulls<MediaSource>(contents.size)
        val mediaDataSourceFactory =
            com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(requireContext(), Util.getUserAgent(requireContext(), getString(R.string.app_name)))
        contents.forEachIndexed { index, item ->
            val uri = item.url
            val loadErrorHandlingPolicy = com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy()
            // Each item gets its own progressive source; the loader checks whether to continue
            // every 1048576 bytes (1 MiB).
            val videoSource = com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(
                mediaDataSourceFactory,
                com.google.android.exoplayer2.extractor.DefaultExtractorsFactory()
            ).setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
                .setContinueLoadingCheckIntervalBytes(1048576)
                .createMediaSource(Uri.parse(uri))
            mediaSources[index] = videoSource
        }
        // requireNoNulls passes because forEachIndexed filled every slot; an empty contents gives
        // a source with no windows.
        mediaSource =
            com.google.android.exoplayer2.source.ConcatenatingMediaSource(*mediaSources.requireNoNulls())
        // -1 marks that no window index was saved
        val haveStartPosition = windowIndex != -1
        // For example a restored window 1 at 42000 ms seeks there, and prepare is told not to
        // reset the position, so the seek is kept; with -1 there is no seek and the player starts
        // at the first item.
        if (haveStartPosition) {
            player?.seekTo(windowIndex, playbackPosition)
        }
        player?.prepare(mediaSource!!, !haveStartPosition, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Removing before observing keeps a repeated call from registering the same observer
        // twice; the observers follow this fragment's lifecycle.
        mViewModel.contentsLiveData.removeObserver(contentObserver)
        mViewModel.contentsLiveData.observe(this, contentObserver)
        mViewModel.assessmentTypesLiveData.removeObserver(assessmentObserver)
        mViewModel.assessmentTypesLiveData.observe(this, assessmentObserver)
        mViewModel.submitStateLiveData.removeObserver(statusObserver)
        mViewModel.submitStateLiveData.observe(this, statusObserver)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement MailActionListener; any other host fails at once.
        if (context is MailActionListener) {
            this.listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnNextActivityListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model and the lateinit audioAttributes, intentFilter and downloadReceiver must
        // be set here, because onActivityCreated, initializePlayer, onStart and onStop use them.
        mViewModel = ViewModelProviders.of(this).get(ActivityLevelViewModel::class.java)
        // Movie content type, media usage
        audioAttributes = com.google.android.exoplayer2.audio.AudioAttributes.Builder().setContentType(3).setUsage(1).build()

        // These keys must match the ones newInstance writes.
        arguments?.let {
            moduleInfo = it.getParcelable("com.brasaren.raceeducare:BUNDLE_LEVEL_MODULE")
            activityInfo = it.getParcelable("com.brasaren.raceeducare:BUNDLE_LEVEL_ACTIVITY")
        }
        // Start of this fragment's session, sent as the start time in every status report.
        startTime = System.currentTimeMillis()
        intentFilter = IntentFilter("com.brasaren.language:BROADCAST_COMMUNICATION_CONTENT_DOWNLOAD")
        downloadReceiver = DownloadReceiver(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Restores the values written by onSaveInstanceState; otherwise starts fresh with
        // windowIndex -1, so initializePlayer does not seek.
        if (savedInstanceState != null) {
            playWhenReady = savedInstanceState.getBoolean("auto_play")
            windowIndex = savedInstanceState.getInt("window")
            playbackPosition = savedInstanceState.getLong("position")
        } else {
            playWhenReady = true
            windowIndex = -1
            // Unset playback position
            playbackPosition = -9223372036854775807L
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDetach() {
        super.onDetach()
        this.listener = null
    }

    override fun onDownloadComplete(id: String, message: String) {

    }

    override fun onDownloadError(id: String, message: String) {

    }

    /**
     * For example progress 42 shows 42%.
     */
    override fun onDownloadProgress(id: String, progress: Int) {
        downloadLabel.text = "$progress%"
    }

    override fun onPause() {
        super.onPause()
        // On API 23 and lower the player lives from onResume to onPause, and above that from
        // onStart to onStop, so each level builds and frees it in exactly one pair of callbacks.
        if (Build.VERSION.SDK_INT <= 23) {
            requireView().findViewById<PlayerView>(R.id.activityExoPlayer).onPause()
            releasePlayer()
        }
    }

    /**
     * Buffering shows the spinner and Ready hides it, and both hide any error label; Ended
     * advances the playlist and then shows a toast that depends on the activity's completion.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            // Buffering
            2 -> {
                ViewUtils.hide(requireView().findViewById<TextView>(R.id.activityMediaError))
                ViewUtils.show(requireView().findViewById<ProgressBar>(R.id.activityMediaProgress))
            }
            // Ready
            3 -> {
                ViewUtils.hide(requireView().findViewById<TextView>(R.id.activityMediaError))
                ViewUtils.hide(requireView().findViewById<ProgressBar>(R.id.activityMediaProgress))
            }
            // Ended
            4 -> {
                // playNext may report completion and hand off to the listener before the toast is
                // shown.
                playNext()

                Log.e("Start End", "1")

                if (activityInfo!!.isCompleted()) {
                    context?.let { c ->
                        Toast.makeText(
                            c,
                            "Module has been completed. Take assessment to next module.",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } else {
                    context?.let { c ->
                        Toast.makeText(
                            c,
                            "Activity complete. Take assessment or head to next activity.",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }

            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT <= 23) {
            requireView().findViewById<PlayerView>(R.id.activityExoPlayer).onResume()
            // contents stays empty until the first successful load, and that load builds the
            // player itself.
            if (contents.isNotEmpty()) {
                initializePlayer(contents)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Reads the live player first, so the saved values are current.
        updateStartPosition()
        outState.putBoolean("auto_play", playWhenReady)
        outState.putInt("window", windowIndex)
        outState.putLong("position", playbackPosition)
    }

    override fun onStart() {
        super.onStart()
        if (Build.VERSION.SDK_INT > 23) {
            requireView().findViewById<PlayerView>(R.id.activityExoPlayer).onResume()
            if (contents.isNotEmpty()) {
                initializePlayer(contents)
            }
        }
        // Paired with unregisterReceiver in onStop.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(downloadReceiver, intentFilter)
    }

    override fun onStop() {
        super.onStop()
        if (Build.VERSION.SDK_INT > 23) {
            requireView().findViewById<PlayerView>(R.id.activityExoPlayer).onPause()
            releasePlayer()
        }
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(downloadReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toggle sits in the PlayerView's controller layout, which must be inflated before
        // this lookup.
        fullScreenButton = requireView().findViewById<PlayerView>(R.id.activityExoPlayer)
            .findViewById<View>(R.id.exo_controller)
            .findViewById(R.id.imgBtnToggleScreen)
        fullScreenButton.setOnClickListener {
            // Entering full screen applies it, hides the side panels and stretches the player at
            // once, then refreshes the system UI after 300 ms; leaving is handled by showSystemUI.
            if (normalLayout) {
                ViewUtils.enterFullScreen(this)
                ViewUtils.hide(requireView().findViewById<View>(R.id.activityListeningDetailLayout))
                ViewUtils.hide(requireView().findViewById<View>(R.id.userActionContainer))
                ViewUtils.hide(requireView().findViewById<View>(R.id.nextActivityLayout))
                fullScreenButton.setImageResource(R.drawable.ic_fullscreen_exit_white_24dp)
                val exoPlayer = requireView().findViewById<PlayerView>(R.id.activityExoPlayer)
                val layout = exoPlayer.layoutParams as ConstraintLayout.LayoutParams
                layout.height = ViewGroup.LayoutParams.MATCH_PARENT
                exoPlayer.layoutParams = layout
                normalLayout = false

                // Cancels a pending exit so it cannot undo this entry.
                handler.removeCallbacks(exitFullScreenRunnable)
                handler.postDelayed(fullScreenRunnable, 300)
            } else {
                showSystemUI()
            }
        }
        view.findViewById<RoundRectView>(R.id.activityActionContainer).run {
            findViewById<TextView>(R.id.likeActivity)
                .setOnClickListener {
                    ViewUtils.toastText(this@ListeningFragment, "Like activity")
                }
            findViewById<TextView>(R.id.takeActivityAssessment).setOnClickListener {
                // There are three cases: a fetch in flight asks the user to wait, an empty list
                // shows the empty message, and otherwise a dialog lists the types.
                if (loadingAssessments) {
                    ViewUtils.snackbar(
                        requireView().findViewById<PlayerView>(R.id.activityExoPlayer),
                        "Fetching assessments, please wait..."
                    )
                } else if (assessmentTypes.isEmpty()) {
                    ViewUtils.snackbarRes(
                        requireView().findViewById<PlayerView>(R.id.activityExoPlayer),
                        R.string.msg_empty_assessment
                    )
                } else {
                    val dialog = com.afollestad.materialdialogs.MaterialDialog(requireContext())
                    dialog.title(R.string.dialog_title_select_assessment, null)
                    dialog.negativeButton(R.string.cancel, null, null)
                    val onAssessmentSelected: (AssessmentType) -> Unit = { dialog.dismiss() }
                    ViewUtils.setListAdapter(dialog, AssessmentTypeAdapter(assessmentTypes, onAssessmentSelected))
                    dialog.show()
                }
            }
            downloadLabel = findViewById(R.id.downloadActivityMedia)
            downloadLabel.setOnClickListener {
                ViewUtils.toastText(this@ListeningFragment, "Download content")
            }
        }
        view.findViewById<CardView>(R.id.activityDetailContainer).run {
            findViewById<ImageView>(R.id.imgCommunicationActivity).setImageResource(activityInfo!!.iconRes)
            findViewById<ImageView>(R.id.imgCommunicationActivityBackground).setBackgroundColor(colors.color())
            findViewById<TextView>(R.id.lblLevelDetail).also {
                ViewUtils.setSpannedText(
                    it,
                    SpannableStringBuilder().run {
                        append("Level ${moduleInfo?.group}\n")
                        append("Module ${moduleInfo?.id}")
                    }.let { SpannedString(it) }
                )
            }
            findViewById<TextView>(R.id.lblActivityDetail).also {
                ViewUtils.setSpannedText(
                    it,
                    SpannableStringBuilder().run {
                        append("${activityInfo!!.title}\n")
                        setSpan(
                            StyleSpan(Typeface.BOLD),
                            0,
                            length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        append("Watch the video and take the assessment with ELSA")
                    }.let { SpannedString(it) }
                )
            }
        }
        view.findViewById<LinearLayout>(R.id.nextActivityLayout).run {
            findViewById<ImageView>(R.id.imgCommunicationActivityBackground)
                .setBackgroundColor(colors.color())
            findViewById<TextView>(R.id.lblLevelDetail)
                .also {
                    ViewUtils.setSpannedText(
                        it,
                        SpannableStringBuilder().run {
                            append("Level ${moduleInfo?.group}\n")
                            append("Module ${moduleInfo?.id}")
                        }.let { SpannedString(it) }
                    )
                }
            // Tapping the next card skips ahead through playNext, with the same completion
            // handling as a finished video.
            findViewById<CardView>(R.id.cardNextActivity).setOnClickListener {
                Log.e("Next", "1")
                playNext()
            }
        }
        val layoutParams = requireView().findViewById<PlayerView>(R.id.activityExoPlayer)
            .layoutParams
            as ConstraintLayout.LayoutParams
        // The normal height is 200sdp; FullScreenRunnable mode 1 restores the same value after
        // full screen.
        layoutParams.height = ViewUtils.dimenPx(this, R.dimen._200sdp)
        requireView().findViewById<PlayerView>(R.id.activityExoPlayer).layoutParams = layoutParams
        // Fetches only when no items are held, so a recreated view reuses the list already loaded;
        // activityInfo and moduleInfo must have come in the arguments.
        if (contents.isEmpty()) {
            mViewModel.repository.getActivityContents(
                activityInfo!!.id,
                moduleInfo!!.id.toString(),
                mViewModel.statusLiveData
            )
        }
    }

    /**
     * Saves the position, detaches and releases the player, then clears every player field; with
     * no player it only clears the fields.
     */
    fun releasePlayer() {
        if (player != null) {
            updateStartPosition()
            player!!.removeListener(this)
            player!!.release()
        }
        player = null
        trackSelector = null
        mediaSource = null
    }

    override fun showMessage(message: Int) {
        ViewUtils.toast(this, message)
    }

    /**
     * Leaves full screen: refreshes the system UI now, marks the normal layout, cancels a pending
     * entry and posts mode 1 to restore the panels and height after 300 ms.
     */
    fun showSystemUI() {
        activity?.let { ViewUtils.updateSystemUi(it) }
        normalLayout = true

        handler.removeCallbacks(fullScreenRunnable)
        handler.postDelayed(exitFullScreenRunnable, 300)
    }

    /**
     * Does nothing without a player; max turns a negative position into 0, so the saved position
     * is never below zero.
     */
    fun updateStartPosition() {
        player?.let {
            playWhenReady = it.playWhenReady
            windowIndex = it.currentWindowIndex
            playbackPosition = max(0L, it.currentPosition)
        }
    }

    /**
     * For example at window 2 of 5 it seeks to window 3 at its default position, refreshes both
     * cards from the new index and reports status type 0. At window 4 of 5 it reports type 1 and
     * passes the activity to the listener. Without a player it does nothing.
     */
    fun playNext() {
        player?.let {
            val nextIndex = it.currentWindowIndex + 1
            if (nextIndex < contents.size) {
                it.seekTo(nextIndex, -9223372036854775807L)
                showCurrentDetail(it.currentWindowIndex)
                showNextDetail(it.currentWindowIndex + 1)
                reportStatus("c", 0)
            } else {
                reportStatus("c", 1)
                listener?.onItemSelected(activityInfo!!)
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_listening
    }

    override fun getMenu(): Int {
        return 0
    }

    /**
     * Sets the next-up card's icon and writes a bold type line followed by the message; returns
     * quietly when the view is gone.
     */
    fun showPromptCard(@DrawableRes icon: Int, type: String, message: String) {
        val view = view ?: return
        val detail = view.findViewById<LinearLayout>(R.id.nextActivityLayout)
            .findViewById<ImageView>(R.id.imgCommunicationActivity)
        detail.setImageResource(icon)
        view.findViewById<LinearLayout>(R.id.nextActivityLayout)
            .findViewById<TextView>(R.id.lblActivityDetail)
            .also {
                ViewUtils.setSpannedText(
                    it,
                    SpannableStringBuilder().run {
                        append("$type\n")
                        setSpan(
                            StyleSpan(Typeface.BOLD),
                            0,
                            length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        append(message)
                    }.let { SpannedString(it) }
                )
            }
    }

    override fun isProcessing(processing: Boolean) {

    }

    /**
     * Replaces the spinner with an error label and turns off the controller, which also holds the
     * full-screen toggle.
     */
    override fun onPlayerError(error: com.google.android.exoplayer2.ExoPlaybackException) {
        ViewUtils.hide(requireView().findViewById<ProgressBar>(R.id.activityMediaProgress))
        ViewUtils.show(requireView().findViewById<TextView>(R.id.activityMediaError))
        requireView().findViewById<TextView>(R.id.activityMediaError).text = "Error"
        requireView().findViewById<PlayerView>(R.id.activityExoPlayer).useController = false
    }

    /**
     * Serves as the signal that the current item changed: refreshes both cards from the current
     * window, starts the assessment fetch for that item and reports status type 0.
     */
    override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: com.google.android.exoplayer2.trackselection.TrackSelectionArray) {
        player?.let {
            if (contents.isNotEmpty()) {
                // Set before the fetch so the assessment button waits; assessmentObserver clears
                // it.
                loadingAssessments = true

                val videoItem = contents[it.currentWindowIndex]
                showCurrentDetail(it.currentWindowIndex)
                showNextDetail(it.currentWindowIndex + 1)
                mViewModel.repository.getAssessmentTypes(videoItem.id, mViewModel.statusLiveData)
                reportStatus("c", 0)
            }
        }
    }

    override fun onPositionDiscontinuity(reason: Int) {

    }

    /**
     * Acts only on a success while assessmentState is 1, that is, after a completion submit. It
     * moves the state to 2 so later emissions are ignored, closes the host activity and opens the
     * assessment screen for this module.
     */
    val statusObserver = Observer<Resource<ResponseBody>> {
        Log.e("Status", "1")

        if (it is Resource.Success && assessmentState == 1) {
            assessmentState = 2
            activity?.finish()
            context?.let { c ->
                c.startActivity(
                    AssessmentCommunicationActivity.createIntent(
                        requireActivity(),
                        moduleInfo?.id.toString()
                    )
                )
            }
        }
    }

    /**
     * Builds an ActivityStatus for the current item with startTime and the current time. Only a
     * type 1 report on a completed activity is sent directly, and only with a network; that path
     * arms statusObserver. Every other report is queued through ActivityStatusWorker. Nothing
     * happens without a player, contents, activityInfo or moduleInfo.
     */
    fun reportStatus(videoCom: String, type: Int) {
        player?.let {
            if (contents.isNotEmpty()) {

                val videoItem = contents[it.currentWindowIndex]
                if (activityInfo != null && moduleInfo != null) {
                    val userId = SessionUtils.getUserId(requireContext())
                    val currentTime = System.currentTimeMillis()
                    val status = ActivityStatus(
                        activityInfo!!.categoryId.toInt(),
                        videoItem.id.toInt(),
                        0,
                        userId.toString(),
                        currentTime,
                        moduleInfo!!.id.toString(),
                        videoCom,
                        currentTime,
                        "",
                        "",
                        startTime,
                        userId,
                        activityInfo!!.id.toInt()
                    )

                    if (activityInfo!!.isCompleted() && type == 1) {
                        Log.e("Check", "1")

                        // Without a network only a message is shown and assessmentState stays
                        // unchanged, so no assessment screen opens.
                        if (ViewUtils.isNetworkAvailable(activity!!)) {
                            assessmentState = 1
                            mViewModel?.let { viewModel ->
                                viewModel.repository.submitActivityStatus(status, viewModel.statusLiveData)
                            }
                        } else {
                            showMessage(R.string.err_no_internet)
                        }
                    } else {
                        Log.e("Status", "Listner")

                        ActivityStatusWorker.enqueueStatusUpdate(requireContext(), status)
                    }
                }
            }
        }
    }

    /**
     * Shows each assessment type's name and calls itemClickListener with the tapped type; each
     * holder carries the listener given to the adapter.
     */
    class AssessmentTypeAdapter(
        val types: List<AssessmentType>,
        val itemClickListener: (type: AssessmentType) -> Unit
    ) : RecyclerView.Adapter<AssessmentTypeAdapter.AssessmentTypeHolder>() {
        override fun getItemCount(): Int {
            return types.size
        }

        override fun onBindViewHolder(holder: AssessmentTypeHolder, position: Int) {
            val item = types[position]
            holder.itemView.run {
                findViewById<TextView>(R.id.lblAssessmentType).text = item.name
                setOnClickListener { holder.itemClickListener.invoke(item) }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssessmentTypeHolder {
            return AssessmentTypeHolder(
                ViewUtils.inflate(parent, R.layout.item_assessment_type),
                itemClickListener
            )
        }

        class AssessmentTypeHolder(
            view: View,
            val itemClickListener: (type: AssessmentType) -> Unit
        ) : RecyclerView.ViewHolder(view)
    }

    companion object {
        /**
         * Packs the module, activity and percentage into the arguments; onCreate reads the module
         * and activity back under the same keys.
         */
        fun newInstance(module: LevelModule, activity: ActivityItem, percentage: String?) =
            ListeningFragment().apply {
                arguments = bundleOf(
                    "com.brasaren.raceeducare:BUNDLE_LEVEL_ACTIVITY" to activity,
                    "com.brasaren.raceeducare:BUNDLE_LEVEL_MODULE" to module,
                    "com.brasaren.raceeducare:PERCENTAGE" to percentage
                )
            }
    }
}
