/*
 * Shows one remote content item and picks a viewer from a type string passed in the arguments.
 * Images load through Glide into a zoomable view, video plays in a VideoView, and plain text is
 * fetched off the main thread. PDF and office files open in the Google Docs viewer inside a
 * WebView, and audio gets a tap-to-play image. onCreate must read the arguments before
 * onCreateView uses them. Video playback is driven by onStart, onPrepared and onStop, and the end
 * of audio playback swaps the player view back to the image.
 */
package app.assignment.detail2

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.MediaController
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.VideoView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.util.ViewUtils
import app.widget.AudioPlayerView
import com.brasaren.language.R
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.find

class ContentViewerFragment : Fragment(), MediaPlayer.OnPreparedListener,
    MediaPlayer.OnCompletionListener {

    /**
     * Set only in onCreate from "content_type"; onCreateView matches it by case-insensitive
     * substring.
     */
    private lateinit var mContentType: String
    /**
     * Public because TextFileLoader reads it on a background thread to open the URL.
     */
    lateinit var mContentPath: String

    /**
     * Stays null unless the video branch ran, so the lifecycle calls on it do nothing for other
     * types.
     */
    private var videoView: VideoView? = null
    private var videoProgress: ProgressBar? = null
    private var pdfProgress: ProgressBar? = null
    private var webView: WebView? = null
    var mediaPlayer: MediaPlayer? = null

    /**
     * Set only in the audio branch; onCompletion needs both this and audioPlayerView to be set.
     */
    var mAudioImage: ImageView? = null
    var audioPlayerView: AudioPlayerView? = null


    companion object {
        /**
         * contentType may be null here, but onCreate throws on a missing type, so callers must
         * pass one.
         */
        fun newInstance(contentType: String?, contentPath: String) = ContentViewerFragment().apply {
            arguments = bundleOf(Pair("content_type", contentType), Pair("content_path", contentPath))
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView(rootview: View) {
         // find throws if the layout lacks either view; the pdf, doc, ppt and powerpoint branches
         // all come here.
         webView = rootview.find<WebView>(R.id.webview)
         pdfProgress = rootview.find<ProgressBar>(R.id.pdf_loading)

        webView!!.settings.javaScriptEnabled = true

        webView!!.settings.useWideViewPort = true

        webView!!.isHorizontalScrollBarEnabled = false


        webView!!.settings.displayZoomControls = true


        // Progress arrives as a percentage; at 100 the bar is hidden, and onPageFinished also
        // hides it.
        webView!!.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                pdfProgress!!.progress = newProgress
                if (newProgress == 100) {
                    ViewUtils.hide(pdfProgress!!)
                }
                super.onProgressChanged(view, newProgress)
            }
        }

        webView!!.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                ViewUtils.hide(pdfProgress!!)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // The bar is shown again for each new navigation inside the viewer page.
                ViewUtils.show(pdfProgress!!)
            }
        }
        // The path is percent-encoded so characters such as ? or = stay inside the viewer's url
        // parameter, e.g. "a?b=1" becomes "a%3Fb%3D1".
        webView!!.loadUrl(
            "https://docs.google.com/viewerng/viewer?embedded=true&url=" + Uri.encode(mContentPath)
        )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing arguments throw RuntimeException, and a missing content_type or content_path
        // throws NullPointerException from !!.
        arguments?.run {
            mContentType = getString("content_type")!!
            mContentPath = getString("content_path")!!
        } ?: throw RuntimeException("Invalid arguments")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Branches are tried in order, so a type that matches several keywords takes the first
        // match; e.g. the OOXML presentation type contains "doc" and so lands in the doc branch.
        // An unmatched type yields no view.
        return when {

            mContentType.contains("image", true) -> {

                inflater.inflate(R.layout.fragment_wod, container, false).apply {

                    // The layout is reused and its own widgets are hidden, so only the zoomable
                    // image shows.
                    ViewUtils.hide(find<View>(R.id.imageWOTD))
                    ViewUtils.hide(find<View>(R.id.textWOTDDescription))
                    ViewUtils.hide(find<View>(R.id.wordBrasaren))
                    ViewUtils.hide(find<View>(R.id.wordOfTheDay))

                    find<SubsamplingScaleImageView>(R.id.imageWordOfTheDay).run {
                        // Glide is tied to this fragment and decodes the path as a bitmap for the
                        // zoomable view.
                        ViewUtils.glideWith(this@ContentViewerFragment)
                            .asBitmap()
                            .load(mContentPath)
                            .into(SubsamplingImageTarget(this, this))
                    }

                }

            }

            mContentType.contains("video", true) -> {
                inflater.inflate(R.layout.activity_video_player, container, false).apply {
                    // The controller is only wired here; onStart, which runs after onCreateView,
                    // sets the URI.
                    videoView = find<VideoView>(R.id.videoView)
                    videoProgress = find<ProgressBar>(R.id.videoProgress)


                    val mediaController = MediaController(this@ContentViewerFragment.context!!)
                    mediaController.setAnchorView(videoView)
                    videoView?.setMediaController(mediaController)
                }
            }

            mContentType.contains("text", true) -> {

                // context!! throws if the fragment is detached. The text fills the frame while a
                // centered spinner shows until TextLoadCallback hides it.
                FrameLayout(context!!)
                    .apply {
                        layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )

                        val textView = TextView(context).apply {
                            setTextColor(Color.WHITE)
                        }

                        val progressBar = ProgressBar(context).apply {
                            layoutParams = FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                Gravity.CENTER
                            )
                        }

                        addView(textView)
                        addView(progressBar)

                        ViewUtils.show(progressBar)

                        // TextFileLoader reads the file on a background thread and posts the text
                        // back to these two views.
                        this@ContentViewerFragment.doAsync(
                            task = TextFileLoader(this@ContentViewerFragment, progressBar, textView)
                        )

                    }

            }

            mContentType.contains("pdf", true) -> {
                inflater.inflate(R.layout.pdf_view_layout, container, false).apply {
                    setupWebView(this)
                }
            }

            mContentType.contains("doc", true) -> {
                inflater.inflate(R.layout.pdf_view_layout, container, false).apply {
                    setupWebView(this)
                }
            }

            mContentType.contains("ppt", true) -> {
                inflater.inflate(R.layout.pdf_view_layout, container, false).apply {
                    setupWebView(this)
                }
            }

            mContentType.contains("powerpoint", true) -> {
                inflater.inflate(R.layout.pdf_view_layout, container, false).apply {
                    setupWebView(this)
                }
            }
            mContentType.contains("audio", true) -> {
                inflater.inflate(R.layout.uploadspeech_view, container, false).apply {
                   // The toggle pane is hidden and the audio container shown, leaving the play
                   // image as the entry point to PlayAudioClickListener.
                   val togglePane = find<View>(R.id.togglePane)
                    ViewUtils.hide(togglePane)

                    val audioContainerNoDocumentView: View = find<View>(R.id.audioContainerNoDocumentView)
                        ViewUtils.show(audioContainerNoDocumentView)
                        mAudioImage = find<ImageView>(R.id.audioImage)
                        audioPlayerView = find<AudioPlayerView>(R.id.audioPlayerView)
                    ViewUtils.show(mAudioImage!!)
                    mAudioImage!!.setOnClickListener(PlayAudioClickListener(this@ContentViewerFragment))

                }
            }
            else -> {
                null
            }
        }

    }


    override fun onPause() {
        super.onPause()
        // Below API 24 the video pauses here; from API 24 it keeps playing through onPause and is
        // halted only in onStop.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            videoView?.pause()
    }

    override fun onPrepared(mp: MediaPlayer?) {
        // Runs once the URI set in onStart is prepared: the spinner is hidden and playback begins.
        videoProgress?.run { ViewUtils.hide(this) }
        videoView?.requestFocus()
        videoView?.seekTo(1)
        mp?.start()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start; because onStop calls stopPlayback, returning to the fragment
        // reloads the video and shows the spinner until onPrepared.
        videoProgress?.run { ViewUtils.show(this) }
        videoView?.setVideoURI(Uri.parse(mContentPath))
        videoView?.setOnPreparedListener(this)
    }

    override fun onStop() {
        super.onStop()
        // The listener is cleared first so that onPrepared cannot start the stopped player.
        videoView?.setOnPreparedListener(null)
        videoView?.stopPlayback()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCompletion(mp: MediaPlayer?) {
        mp?.stop()
        // The player view is hidden and the play image shown again; both must have been set by the
        // audio branch.
        ViewUtils.hide(audioPlayerView!!)
        ViewUtils.show(mAudioImage!!)
    }
}
