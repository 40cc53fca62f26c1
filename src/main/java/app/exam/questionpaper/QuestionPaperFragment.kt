/*
 * Shows one question paper's title, a list of its assessment types, and buttons to share it,
 * download it or open its PDF. onCreate reads the selected activity, the content and an optional
 * saved copy from the arguments, and takes the activity-scoped ContentViewModel. onStart asks the
 * repository to load that content when online, and resultObserver then fills questionPaperFile,
 * assessmentTypeInfo and the type list. A download is queued through DownloadService, and its
 * progress arrives as local broadcasts to DownloadReceiver, which is registered only between
 * onStart and onStop. The download button's label is the state that decides whether a tap
 * downloads the file or hands it to the host's OnShowPdfListener.
 */
package app.exam.questionpaper

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.common.data.Resource
import app.content.model.ActivityItem
import app.content.model.ActivityItem.ActivityContent
import app.content.model.QuestionPaperFile
import app.data.assessment.AssessmentType
import app.data.assessment.AssessmentType.AssessmentTypeInfo
import app.downloads.DownloadContent
import app.sharing.share
import app.util.hide
import app.util.inflate
import app.util.isOnline as isNetworkAvailable
import app.util.show
import app.util.showSnackbar
import app.util.toast as showToast
import app.util.textString as text
import app.util.toActivityContent
import com.brasaren.language.R
import com.brasaren.language.ui.assessment.AssessmentActivity
import com.brasaren.language.ui.downloads.DownloadService
import kotlinx.android.synthetic.main.fragment_question_paper.*
import media.viewer.content.ContentViewModel
import timber.log.Timber
import java.lang.ref.WeakReference
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

/**
 * The host activity must implement OnShowPdfListener and the fragment must have an arguments
 * bundle; otherwise attach or create throws.
 */
class QuestionPaperFragment : BaseFragment<ContentViewModel>() {

    /**
     * The host receives the file to display when a tap finds the open-PDF label.
     */
    interface OnShowPdfListener {
        fun onShowPdf(file: QuestionPaperFile)
    }

    /**
     * Set in onAttach and cleared in onDetach, so PDF taps after detach go nowhere.
     */
    var listener: OnShowPdfListener? = null
    var selectedContent: ActivityItem.ActivityContent? = null
    var selectedActivity: ActivityItem? = null
    /**
     * Non-null when the fragment was opened from a saved download; the title, the content id and
     * the content to load then come from it instead of selectedContent.
     */
    var downloadedContent: DownloadContent? = null
    /**
     * Taken from the first file of a successful result; download and open taps do nothing until it
     * is set.
     */
    var questionPaperFile: QuestionPaperFile? = null
    /**
     * Set from a successful result's info; until then, taps on assessment types are ignored.
     */
    var assessmentTypeInfo: AssessmentTypeInfo? = null

    /**
     * Created in onCreate and bound to this fragment; registered in onStart and unregistered in
     * onStop.
     */
    lateinit var mDownloadReceiver: DownloadReceiver
    lateinit var mDownloadIntentFilter: IntentFilter

    fun isContentDownloaded(): Boolean {
        return downloadedContent != null
    }

    /**
     * Driven by Resource.Loading results, so the spinner follows the repository's loading flag.
     */
    override fun isProcessing(isProcessing: Boolean) {
        if (isProcessing) {
            questionPaperProgress.show()
        }
        else {
            questionPaperProgress.hide()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Removing the observer first drops any earlier registration, so it is bound once, to this
        // fragment's lifecycle.
        mViewModel.contentResult
            .removeObserver(resultObserver)
        mViewModel.contentResult
            .observe(this, resultObserver)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context !is OnShowPdfListener) {
            throw RuntimeException("$context must implement OnShowPDFListener")
        }
        listener = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a missing bundle throws here; absent keys just leave the matching fields null.
        arguments?.apply {
            selectedContent = getParcelable<ActivityContent>("com.brasaren.language:BUNDLE_SELECTED_CONTENT")
            selectedActivity = getParcelable<ActivityItem>("com.brasaren.language:BUNDLE_SELECTED_ACTIVITY")
            downloadedContent = getParcelable<DownloadContent>("com.brasaren.language:BUNDLE_DOWNLOADED_CONTENT")
        } ?: throw RuntimeException("No content to view")

        // Scoped to the activity, so the same ViewModel and its contentResult are returned to
        // anything else in that activity that asks for it.
        activity?.apply {
            mViewModel = ViewModelProviders
                .of(this)
                .get(ContentViewModel::class.java)
        } ?: throw RuntimeException("Invalid activity")

        // The receiver holds the fragment only weakly, so creating it here keeps no strong cycle.
        mDownloadIntentFilter = IntentFilter("com.brasaren.language:BROADCAST_ACTION_DOWNLOAD")
        mDownloadReceiver = DownloadReceiver(this)
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onStart() {
        super.onStart()
        // Loading on every start refreshes the result whenever the fragment returns; a saved copy
        // is converted to ActivityContent so a single repository call serves both cases.
        if (context!!.isNetworkAvailable()) {
            mViewModel.apply {
                repository.load(
                    if (isContentDownloaded()) { downloadedContent!!.toActivityContent() }
                    else { selectedContent!! },
                    scope)
            }
        }
        else {
            showToast(R.string.err_no_internet)
        }

        // Registered regardless of connectivity, so download progress still updates the button
        // while offline.
        LocalBroadcastManager
            .getInstance(context!!)
            .registerReceiver(mDownloadReceiver, mDownloadIntentFilter)
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the registration in onStart; broadcasts sent while stopped are not received.
        LocalBroadcastManager
            .getInstance(context!!)
            .unregisterReceiver(mDownloadReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        assessmentTypeList.setHasFixedSize(true)
        assessmentTypeList.layoutManager = LinearLayoutManager(context)

        // A tap is ignored until a result has set assessmentTypeInfo, and a null timed flag is
        // passed as false.
        assessmentTypeList.adapter = AssessmentTypeAdapter {
            assessmentTypeInfo?.also { assessmentInfo ->
                if (it.isSupported()) {
                    context?.also { ctx ->
                        ctx.startActivity(AssessmentActivity.createIntent(ctx,
                            it,
                            selectedActivity!!,
                            selectedContent!!,
                            assessmentInfo.timed ?: false))
                    }
                }
                else {
                    // Unsupported types show a snackbar instead of opening the assessment.
                    showMessage(R.string.err_assessment_type_not_supported)
                }
            }
        }

        // The initial label depends only on whether a saved copy was passed; the result observer
        // may later switch it to open-PDF if the file reports itself downloaded.
        questionPaperTitle.text = contentTitle()
        if (isContentDownloaded()) {
            btnDownloadQuestionPaper.apply {
                icon = this@QuestionPaperFragment.context!!.getDrawable(R.drawable.ic_picture_as_pdf_white_24dp)
                text = this@QuestionPaperFragment.text(R.string.action_open_pdf)
            }
        }
        else {
            btnDownloadQuestionPaper.apply {
                icon = this@QuestionPaperFragment.context!!.getDrawable(R.drawable.ic_file_download_white_24dp)
                text = this@QuestionPaperFragment.text(R.string.action_download)
            }
        }

        btnShareQuestionPaper.setOnClickListener {
            context!!.share(
                if (selectedActivity?.isAssessmentOnly() == true) {
                    getString(R.string.msg_share_assessment_only_content,
                        contentTitle(),
                        text(R.string.app_link))
                }
                else {
                    getString(R.string.msg_share_pdf_content,
                        contentTitle(),
                        text(R.string.app_link))
                }, text(R.string.app_name))
        }

        // Assessment-only activities get no download button, so the label states below never apply
        // to them.
        if (selectedActivity?.isAssessmentOnly() == true) {
            btnDownloadQuestionPaper.hide()
        }
        else {
            btnDownloadQuestionPaper.show()
            btnDownloadQuestionPaper.setOnClickListener {
                // The button label tells whether the paper still has to be downloaded or can be opened
                if (btnDownloadQuestionPaper
                        .text == text(R.string.action_download)) {

                    // Queued only once a file is known, so a tap before the result arrives does
                    // nothing.
                    questionPaperFile?.also { file ->
                        DownloadService.enqueueDownload(
                            context!!, selectedActivity!!, selectedContent!!, file)
                    }
                }
                else if (btnDownloadQuestionPaper
                        .text == text(R.string.action_open_pdf)) {
                    // The label is open-PDF after a successful result, a completed download or when
                    // opened from downloaded content; until questionPaperFile is set the tap is dropped.
                    questionPaperFile?.also { file -> listener?.onShowPdf(file) }
                }
            }
        }

        imgBtnQuestionPaperBack.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Messages appear as a snackbar anchored on the progress view.
     */
    override fun showMessage(messageId: Int) {
        questionPaperProgress.showSnackbar(messageId)
    }

    /**
     * The saved copy's name wins over the selected content's title whenever a download was passed
     * in.
     */
    fun contentTitle(): String {
        return if (isContentDownloaded()) {
            downloadedContent!!.name
        }
        else {
            selectedContent!!.title
        }
    }

    override fun getLayout(): Int = R.layout.fragment_question_paper

    override fun getMenu(): Int = 0

    /**
     * Handles three outcomes: success fills the screen, loading toggles the spinner, and failure
     * maps the exception to a message.
     */
    private val resultObserver = object: Observer<Resource<ActivityContent.Result>> {
        override fun onChanged(result: Resource<ActivityContent.Result>) {
            if (result is Resource.Success) {
                result.data.also {
                    try {
                        // first() throws on an empty file list; the catch below turns that into
                        // the err_empty_data message.
                        questionPaperFile = it.files.first()
                        // This only upgrades the label; a file that is not downloaded keeps the
                        // label set in onViewCreated.
                        if (questionPaperFile!!.downloaded) {
                            btnDownloadQuestionPaper.apply {
                                icon = this@QuestionPaperFragment.context!!.getDrawable(R.drawable.ic_picture_as_pdf_white_24dp)
                                text = this@QuestionPaperFragment.text(R.string.action_open_pdf)
                            }
                        }
                        assessmentTypeInfo = it.info

                        // An empty type list leaves the adapter's previous items in place and only
                        // shows a message.
                        if (it.info.types.isEmpty()) {
                            showMessage(R.string.msg_empty_assessment)
                        }
                        else {
                            // The cast holds because onViewCreated installs an
                            // AssessmentTypeAdapter; the shared list is replaced in place and
                            // fully redrawn.
                            assessmentTypeList.adapter.apply {
                                this as AssessmentTypeAdapter
                                types.clear()
                                types.addAll(it.info.types)
                                notifyDataSetChanged()
                            }
                        }
                    }
                    catch (e: Exception) {
                        Timber.e(e)
                        showMessage(R.string.err_empty_data)
                    }
                }
            }
            else if (result is Resource.Loading) {
                isProcessing(result.isLoading)
            }
            else if (result is Resource.Failure) {
                result.throwable.apply {
                    // Connection errors and timeouts map to the no-internet message, an unknown
                    // host to the server-host message, and any other failure to the
                    // empty-assessment message.
                    showMessage(when (this) {
                        is ConnectException -> { R.string.msg_no_internet }
                        is SocketTimeoutException -> { R.string.msg_no_internet }
                        is TimeoutException -> { R.string.msg_no_internet }
                        is UnknownHostException -> { R.string.err_server_host }
                        else -> { R.string.msg_empty_assessment }
                    })
                }
            }
        }
    }

    /**
     * Reaches the fragment through a WeakReference, so a registered receiver does not keep it
     * alive.
     */
    class DownloadReceiver(
        context: QuestionPaperFragment
    ): BroadcastReceiver() {
        private val fragmentRef = WeakReference(context)

        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.apply {
                // A missing progress extra reads as 0, and only a status value of 2 counts as
                // complete.
                val progress = getIntExtra("com.brasaren.language:EXTRA_DOWNLOAD_PROGRESS", 0)
                val complete = getIntExtra("com.brasaren.language:EXTRA_DOWNLOAD_STATUS", 0) == 2
                val contentId = getStringExtra("com.brasaren.language:EXTRA_CONTENT_ID")

                // Once the fragment has been collected, broadcasts are dropped.
                fragmentRef.get()?.apply {
                    // Only react to broadcasts about the content shown in this fragment
                    if (contentId == if (isContentDownloaded()) {downloadedContent!!.contentId}
                                     else {selectedContent!!.contentId}) {
                        // A completion both reloads and relabels the button; any other status only
                        // updates the progress text.
                        if (complete) {
                            // Loaded again, the file is answered as the saved copy that Open PDF shows.
                            mViewModel.repository.load(
                                if (isContentDownloaded()) { downloadedContent!!.toActivityContent() }
                                else { selectedContent!! },
                                mViewModel.scope)
                            // Matching the open-PDF label routes the next tap to
                            // listener.onShowPdf.
                            btnDownloadQuestionPaper.text =
                                text(R.string.action_open_pdf)
                            btnDownloadQuestionPaper.icon =
                                this.context!!.getDrawable(R.drawable.ic_picture_as_pdf_white_24dp)

                            showMessage(R.string.msg_download_complete)
                        }
                        else {
                            // Progress is shown in the button label, e.g. 42 becomes "42%"; since
                            // that equals neither the download nor the open-PDF label, a tap
                            // mid-download does nothing.
                            btnDownloadQuestionPaper.text = "$progress%"
                        }
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * types is public and mutable; resultObserver replaces its contents and then calls
     * notifyDataSetChanged.
     */
    class AssessmentTypeAdapter(
        val types: ArrayList<AssessmentType> = ArrayList(),
        val itemClick: (AssessmentType) -> Unit): RecyclerView.Adapter<
        AssessmentTypeAdapter.AssessmentTypeViewHolder>() {

        /**
         * The holder carries the adapter's click callback so the per-row listener can call it.
         */
        class AssessmentTypeViewHolder(
            v: View,
            val itemClick: (AssessmentType) -> Unit
        ): RecyclerView.ViewHolder(v)

        override fun getItemCount() = types.size

        override fun onBindViewHolder(holder: AssessmentTypeViewHolder, position: Int) {
            val type = types[position]

            // The title view is looked up on every bind rather than cached in the holder.
            holder.itemView.findViewById<TextView>(R.id.lblAssessmentType).text = type.title

            // A new listener is set on each bind and captures the type at this position, so
            // recycled rows report their current item.
            holder.itemView
                .setOnClickListener(AssessmentTypeClickListener(
                    holder,
                    types[position]))
        }

        /**
         * Every holder gets the same itemClick lambda that the fragment passed to the adapter.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssessmentTypeViewHolder {
            return AssessmentTypeViewHolder(
                parent.inflate(R.layout.item_assessment_type),
                itemClick
            )
        }
    }

}
