package garrilor.content

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.attachment.getFileIconRes
import app.common.base.BaseFragment2
import app.library.data.ContentType
import app.garrilor.data.LiveClassContent
import app.garrilor.data.GarriLorViewModel
import app.garrilor.data.LiveClassStatus
import app.ui.session.SessionUtils
import app.ui.user.User.UserRole
import com.brasaren.language.R
import com.google.android.material.tabs.TabLayout
import app.util.hide
import app.util.inflate
import app.util.isOnline as isConnected
import app.util.show
import app.util.toast
import app.common.data.Resource
import kotlinx.android.synthetic.main.fragment_live_content_list.*
import kotlinx.android.synthetic.main.item_library_content.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Lists the contents of one live class split across two tabs, pre-class and post-class. The host
 * must implement Callback, and the arguments must carry "live_class_id" and a "live_class_status"
 * that is a LiveClassStatus name.
 */
class LiveRoomContentListFragment : BaseFragment2() {

    private val garriLorViewModel by viewModel<GarriLorViewModel>()

    private lateinit var garriLorId: String
    private lateinit var status: LiveClassStatus
    private lateinit var userRole: String

    private var callback: Callback? = null

    /**
     * Only Success results are rendered; loading and error states leave the current list as it is.
     */
    private val contentsObserver = object : Observer<Resource<List<LiveClassContent>>> {
        override fun onChanged(resource: Resource<List<LiveClassContent>>) {
            when (resource) {
                is Resource.Success -> lifecycleScope.launch {
                    showContentResult(resource)
                }
                else -> {
                }
            }
        }
    }

    override fun getMenu() = 0

    override fun getLayout() = R.layout.fragment_live_content_list

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Students only browse content, so the create menu is hidden for them.
        if (userRole == UserRole.STUDENT.id) {
            liveContentFabMenu.hide()
        } else {
            liveContentFabMenu.show()
        }

        // Once a class has completed, pre-class content can no longer be created, but post-class
        // content still can.
        if (status == LiveClassStatus.COMPLETED) {
            fabCreatePreContent.hide()
        }

        fabCreatePreContent.setOnClickListener {
            callback?.onContentTypeSelected(garriLorId, ContentType.PRE_LIVE_CONTENT)
        }

        fabCreatePostContent.setOnClickListener {
            callback?.onContentTypeSelected(garriLorId, ContentType.POST_LIVE_CONTENT)
        }

        commonHorizontalList.setHasFixedSize(true)
        commonHorizontalList.layoutManager = LinearLayoutManager(context)
        commonHorizontalList.adapter = ContentAdapter(itemClick = { content ->
            callback?.onContentSelected(garriLorId, content)
        })
        liveContentTypeTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            // Re-filters the cached list for the new tab without fetching again; reselecting the
            // same tab does nothing.
            override fun onTabSelected(tab: TabLayout.Tab) {
                lifecycleScope.launch {
                    getSelectedContentType().let { contentType ->
                        getContents(contentType)
                            .let { liveClassContents ->
                                if (liveClassContents.isNotEmpty()) {
                                    showContents(liveClassContents)
                                } else {
                                    showEmptyState()
                                }
                            }
                    }
                }
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Observes with the view's lifecycle so the observer is dropped when the view is destroyed
        // and is not added twice when the view is recreated.
        garriLorViewModel.liveClassContents.observe(viewLifecycleOwner, contentsObserver)
    }

    override fun onStart() {
        super.onStart()
        setTitle(R.string.title_content)
        context?.let {
            // Setting the id is what starts the load; offline, only a toast is shown and any
            // earlier list stays on screen.
            if (it.isConnected()) {
                garriLorViewModel.garriLorId.value = garriLorId
            } else {
                toast(R.string.err_no_internet)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast on attach so later callback calls can assume a host; it is cleared again in
        // onDetach.
        callback = context as? Callback
                ?: throw RuntimeException("$context must implement LiveRoomContentListFragment.Callback")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context?.let {
            SessionUtils.getUserId(it).toString()
            // userRole is set only when a context exists. onViewCreated reads it and would throw
            // if it were never set.
            userRole = SessionUtils.getUserRole(it)
        }
        (arguments ?: throw RuntimeException("Invalid arguments")).run {
            garriLorId = getString("live_class_id")!!
            // Throws if the status string is missing or is not a LiveClassStatus constant name.
            status = LiveClassStatus.valueOf(getString("live_class_status")!!)
        }
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    /**
     * Full result for both tabs. Each tab shows a filtered copy of it, so switching tabs needs no
     * new request.
     */
    private val contents = arrayListOf<LiveClassContent>()

    /**
     * Keeps the items whose contentType tag matches the type. An empty list means the tab shows
     * the empty state.
     */
    private suspend fun getContents(contentType: ContentType) =
        flow { contents.forEach { emit(it) } }
            .flowOn(Dispatchers.Default)
            .filter { it.contentType == contentType.tag }
            .toList()

    private fun showContents(liveClassContents: List<LiveClassContent>) {
        commonHorizontalList.show()
        commonHorizontalMessage.hide()

        (commonHorizontalList.adapter as ContentAdapter).run {
            // These are the adapter's own contents, not the fragment's cache, so the cache stays
            // whole.
            contents.clear()
            contents.addAll(liveClassContents)
            notifyDataSetChanged()
        }
    }

    private suspend fun showContentResult(resource: Resource.Success<List<LiveClassContent>>) {
        // The cache is replaced before filtering so the tab shown reflects only the latest result.
        contents.clear()
        contents.addAll(resource.data)
        getContents(getSelectedContentType()).let {
            if (it.isNotEmpty()) {
                showContents(it)
            } else {
                showEmptyState()
            }
        }
    }

    /**
     * The tab order must match this mapping: position 0 is pre-class and 1 is post-class. Any
     * other position, including -1 when no tab is selected, throws.
     */
    private fun getSelectedContentType() = when (liveContentTypeTab.selectedTabPosition) {
        0 -> ContentType.PRE_LIVE_CONTENT
        1 -> ContentType.POST_LIVE_CONTENT
        else -> throw RuntimeException("Invalid tab position: ${liveContentTypeTab.selectedTabPosition}")
    }

    private fun showEmptyState() {
        commonHorizontalMessage.text = "No content"
        commonHorizontalMessage.show()
        commonHorizontalList.hide()
    }

    class ContentAdapter(
        val contents: ArrayList<LiveClassContent> = arrayListOf(),
        val itemClick: (LiveClassContent) -> Unit
    ) : RecyclerView.Adapter<ContentAdapter.ContentViewHolder>() {

        override fun getItemCount() = contents.size

        override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
            contents[position].run {
                holder.itemView.studentLibContentName.text = title
                holder.itemView.studentLibContentSubject.text = "$subject | $teacherName"
                // A null fileType is passed as an empty string.
                holder.itemView.imgStudentLibContentType.setImageResource(getFileIconRes(fileType.orEmpty()))
                holder.itemView.setOnClickListener(ContentClickListener(this, holder))
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolder {
            return ContentViewHolder(parent.inflate(R.layout.item_library_content), itemClick)
        }

        class ContentViewHolder(v: View, val itemClick: (LiveClassContent) -> Unit) : RecyclerView.ViewHolder(v)
    }

    interface Callback {
        fun onContentSelected(garriLorId: String, liveClassContent: LiveClassContent)
        fun onContentTypeSelected(garriLorId: String, contentType: ContentType)
    }

    companion object
}
