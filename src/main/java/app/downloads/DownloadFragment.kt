/*
 * Shows the downloaded content in a swipe-to-refresh list and reports the tapped item to the host
 * activity. Data comes from a CurriculumViewModel2 shared at activity scope: onCreate asks it to
 * load, and contentObserver turns each Resource into a spinner change, an empty message or a new
 * adapter list. A swipe, or a local broadcast received while the fragment is started, goes through
 * onRefresh to load again. The host must implement DownloadContentListener, which onAttach
 * enforces.
 */
package app.downloads

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.curriculum.data.CurriculumViewModel2
import com.brasaren.language.R
import app.common.data.Resource
import core.fragment.BaseFragment
import kotlinx.android.synthetic.main.common_list.*
import kotlinx.android.synthetic.main.item_suggestion.view.*
import o.a.b.b.g.k
import java.lang.ref.WeakReference

class DownloadFragment : BaseFragment<CurriculumViewModel2>(), SwipeRefreshLayout.OnRefreshListener {

    private var listener: DownloadContentListener? = null

    private lateinit var downloadReceiver: RefreshReceiver
    private lateinit var downloadIntentFilter: IntentFilter

    /**
     * Public interface to pass download content selection back to Activity
     */
    interface DownloadContentListener {

        /**
         * Pass download content details (downloaded item) to Activity
         * @param downloadContent Details of the downloaded item
         */
        fun onContentSelected(downloadContent: DownloadContent)

    }

    /**
     * A ViewModel Observer for downloads data
     */

    private val contentObserver: Observer<Resource<List<DownloadContent>>> = object : Observer<Resource<List<DownloadContent>>> {
        override fun onChanged(outcome: Resource<List<DownloadContent>>) {
            // Loading only drives the refresh spinner. A Failure and an empty Success both end in
            // the same empty state, so the user cannot tell them apart.
            if (outcome is Resource.Loading) isProcessing(outcome.isLoading)
            else if (outcome is Resource.Failure) {
                showEmptyState()
            }
            else if (outcome is Resource.Success) {
                if (outcome.data.isEmpty()) showEmptyState()
                else {
                    showContent()
                    // The adapter cast in updateAdapter holds because onViewCreated installs a
                    // ContentAdapter before onActivityCreated starts observing.
                    updateAdapter(outcome.data)
                }
            }
        }
    }

    override fun getLayout(): Int = R.layout.common_list

    override fun getMenu(): Int = 0

    override fun showMessage(did: Int) {
        k.e(this, did)
    }

    override fun isProcessing(processing: Boolean) {
        commonSwipeRefresh.isRefreshing = processing
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws instead of going on when there is no host activity, because the view model below
        // is scoped to it.
        val activity = activity ?: throw RuntimeException("Invalid activity")

        // Scoped to the activity, so other fragments of the same activity get this same instance
        // and its data.
        mViewModel = ViewModelProviders.of(activity).get(CurriculumViewModel2::class.java)

        downloadIntentFilter = IntentFilter("com.brasaren.language:BROADCAST_ACTION_DOWNLOAD")
        downloadReceiver = RefreshReceiver(this)

        // Starts a load every time the fragment is created, including after a configuration
        // change.
        mViewModel.loadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindSuggestedContents()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Removing first means that when onActivityCreated runs again for this fragment,
        // contentObserver ends up registered just once.
        mViewModel.downloadContentOutcome.removeObserver(contentObserver)
        mViewModel.downloadContentOutcome.observe(this, contentObserver)
    }

    override fun onStart() {
        super.onStart()
        val context = this.context ?: throw NullPointerException()
        // Registered in onStart and removed in onStop, so refresh broadcasts are handled only
        // while the fragment is started and each register call is matched by one unregister.
        LocalBroadcastManager.getInstance(context).registerReceiver(downloadReceiver, downloadIntentFilter)
    }

    override fun onStop() {
        super.onStop()
        val context = this.context ?: throw NullPointerException()
        LocalBroadcastManager.getInstance(context).unregisterReceiver(downloadReceiver)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement DownloadContentListener fails at once here with a
        // RuntimeException.
        if (context is DownloadContentListener) this.listener = context
        else throw RuntimeException("$context must implement OnDownloadContentSelectedListener")
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that clicks after detach reach no listener instead of a stale activity.
        listener = null
    }

    override fun onRefresh() {
        val activity = activity

        // Reloads only when the fragment still has an activity and k.a returns non-null for it;
        // otherwise the swipe or broadcast does nothing.
        if (activity != null && k.a(activity) != null) mViewModel.loadData()
    }

    /**
     * Binds all downloaded content to be displayed in recycler view.
     */
    private fun bindSuggestedContents() {
        commonSwipeRefresh.setOnRefreshListener(this)

        //Download content listView
        val programme = commonList
        // Fixed size tells RecyclerView that changes to the items do not alter the list's own
        // dimensions, so it can skip re-measuring.
        programme.setHasFixedSize(true)

        val programmeController = AnimationUtils.loadLayoutAnimation(programme.context, R.anim.anim_layout_fade_in)
        programme.layoutAnimation = programmeController
        programme.layoutManager = LinearLayoutManager(programme.context)
        // The lambda reads listener when a click happens, not when the row is bound, so it uses
        // whichever host is attached at that moment.
        programme.adapter = ContentAdapter {
            listener?.onContentSelected(it)
        }
    }

    private fun updateAdapter(newContent: List<DownloadContent>) {
        (commonList.adapter as ContentAdapter).apply {
            // Replaces the whole list and redraws every row without diffing, so order and content
            // come exactly from the latest Success.
            contents.clear()
            contents.addAll(newContent)
            notifyDataSetChanged()
        }
    }

    private fun showContent() {
        k.h(commonList)
        k.b(commonMessage)
    }

    private fun showEmptyState() {
        k.b(commonList)
        k.h(commonMessage)
        commonMessage.text = k.d(this, R.string.err_empty_download)
        k.c(commonMessage, R.drawable.ic_file_download_white_24dp)
    }

    /**
     * The fragment supplies itemClick, and every holder shares it; contents is filled by
     * updateAdapter.
     */
    class ContentAdapter(val contents: ArrayList<DownloadContent> = ArrayList(),
                         val itemClick: (DownloadContent) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = contents.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ContentViewHolder(k.a(parent, R.layout.item_suggestion), itemClick)
        }

        /**
         * onCreateViewHolder creates only ContentViewHolder instances, so this cast cannot fail.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as ContentViewHolder).bind(contents[position])
        }

        /**
         * RecyclerView ViewHolder for handling individual downloaded item
         *
         * @property itemClick Function to be executed when an item is clicked
         */
        class ContentViewHolder(
                v: View,
                val itemClick: (DownloadContent) -> Unit) : RecyclerView.ViewHolder(v) {

            /**
             * Binds downloaded item to view
             *
             * @param download Details of the downloaded item
             */
            fun bind(download: DownloadContent) {
                //Sets downloaded content name to view
                itemView.lblSuggestionContentName.text = download.name

                //Sets icon based on media type
                k.a(itemView.lblSuggestionContentName,
                        when {
                            // Type matching ignores case, so PDF and pdf get the same icon; any
                            // other type, such as audio, passes 0 instead of a drawable id.
                            download.type.equals("pdf", ignoreCase = true) -> R.drawable.ic_picture_as_pdf_white_24dp
                            download.type.equals("video", ignoreCase = true) -> R.drawable.ic_play_circle_filled_white_24dp
                            download.type.equals("image", ignoreCase = true) -> R.drawable.ic_image_white_24dp
                            else -> 0
                        }
                )

                //Binds item click listener
                itemView.setOnClickListener(ItemClickListener(this, download))
            }
        }

    }

    /**
     * Receiver for download data refresh
     */
    private class RefreshReceiver(context: DownloadFragment) : BroadcastReceiver() {

        /**
         * Held weakly so the registered receiver does not keep a destroyed fragment alive; once
         * the fragment is collected, broadcasts are ignored.
         */
        private val fragmentRef: WeakReference<DownloadFragment> = WeakReference(context)

        override fun onReceive(context: Context, intent: Intent?) {
            // A null intent is ignored, and the intent's content is never read beyond that check.
            if (intent != null) {
                val fragment = this.fragmentRef.get()
                fragment?.onRefresh()
            }
        }

    }

}
