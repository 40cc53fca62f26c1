/*
 * Shows a live class's assessments in a list split by two tabs, and offers buttons for creating
 * pre and post assessments. onStart writes the class id into the shared view model, and the
 * assessments LiveData is observed from onActivityCreated. On Success the payload is cached, then
 * run through getAssessments for the selected tab, and the result is either bound to
 * AssessmentAdapter or replaced by an empty-state message. Row clicks and create requests go to
 * the host context, which must implement OnContentSelectedListener between onAttach and onDetach.
 */
package app.garrilor.assessment

import app.common.data.Resource
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.library.data.Assessment
import app.library.data.ContentType
import app.garrilor.data.GarriLorViewModel
import app.garrilor.data.LiveClassStatus
import com.brasaren.language.R
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.item_library_content.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch

class GarriLorAssessmentListFragment : BaseFragment2() {

    /**
     * Resolved through AssessmentViewModelInitializer on first access. NONE skips locking, so that
     * first access must stay on one thread, as the lifecycle callbacks here do.
     */
    val garriLorViewModel: GarriLorViewModel by lazy(LazyThreadSafetyMode.NONE) {
        AssessmentViewModelInitializer(this)()
    }

    /**
     * These three are set in onCreate; garriLorId and status are set only when arguments exist,
     * otherwise their first read in onViewCreated or onStart throws.
     */
    lateinit var garriLorId: String
    lateinit var status: LiveClassStatus
    lateinit var userRole: String
    /**
     * Holds the latest Success payload; each tab switch filters this list again rather than
     * refetching.
     */
    val assessments = arrayListOf<Assessment>()

    /**
     * Click handlers call it with ?., so a click that arrives after onDetach has cleared it does
     * nothing.
     */
    var listener: OnContentSelectedListener? = null

    override fun getLayout() = R.layout.fragment_live_content_list

    override fun getMenu() = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing key fails at !!, and valueOf throws if the stored string is not a
            // LiveClassStatus name.
            garriLorId = it.getString("live_class_id")!!
            status = LiveClassStatus.valueOf(it.getString("live_class_status")!!)
        }

        context!!.apply {
            SessionUtils.getUserId(this).toString()
            // Read here because onViewCreated compares it before deciding whether to show the
            // create menu.
            userRole = SessionUtils.getUserRole(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only students lose the create menu; every other role sees it.
        if (userRole == UserRole.STUDENT.id) {
            ViewUtils.hide(requireView().findViewById<FloatingActionMenu>(R.id.liveContentFabMenu))
        } else {
            ViewUtils.show(requireView().findViewById<FloatingActionMenu>(R.id.liveContentFabMenu)
            )
        }

        // A completed class hides only the pre-assessment button; the post button stays available.
        if(status == LiveClassStatus.COMPLETED) {
            ViewUtils.hide(requireView().findViewById<FloatingActionButton>(R.id.fabCreatePreContent))
        }

        requireView().findViewById<FloatingActionButton>(R.id.fabCreatePreContent).apply {
            labelText = "Create Pre Assessment"
            setOnClickListener {
                listener?.onCreateAssessment(garriLorId, ContentType.PRE_LIVE_ASSESSMENT)
            }
        }

        requireView().findViewById<FloatingActionButton>(R.id.fabCreatePostContent).apply {
            labelText = "Create Post Assessment"
            setOnClickListener {
                listener?.onCreateAssessment(garriLorId, ContentType.POST_LIVE_ASSESSMENT)
            }
        }

        // The adapter is created once here; showAssessments casts the list's adapter to
        // AssessmentAdapter, so any other adapter type would fail there.
        requireView().findViewById<RecyclerView>(R.id.commonHorizontalList).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@GarriLorAssessmentListFragment.context)
            adapter = AssessmentAdapter(
                    itemClick = {
                        listener?.onAssessmentSelected(it)
                    }
            )
        }
        // Only a tab change refilters the cache; reselecting the current tab leaves the list as it
        // is.
        requireView().findViewById<TabLayout>(R.id.liveContentTypeTab).addOnTabSelectedListener(
                object : TabLayout.OnTabSelectedListener {
                    override fun onTabReselected(tab: TabLayout.Tab) {
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab) {
                    }

                    override fun onTabSelected(tab: TabLayout.Tab) {
                        // The lookup suspends while the cache streams on Dispatchers.Default, and
                        // the view updates resume on lifecycleScope's main dispatcher.
                        lifecycleScope.launch {
                            val list = getAssessments(selectedContentType())
                            if (list.isNotEmpty()) {
                                showAssessments(list)
                            } else {
                                showEmptyState()
                            }
                        }
                    }
                }
        )
    }

    /**
     * Mirror of showAssessments: it shows the message and hides the list.
     */
    fun showEmptyState() {
        requireView().findViewById<TextView>(R.id.commonHorizontalMessage).also {
            ViewUtils.show(it)
            it.text = "No assessments"
        }
        requireView().findViewById<RecyclerView>(R.id.commonHorizontalList).also {
            ViewUtils.hide(it)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Bound to viewLifecycleOwner, so updates stop with the view and a recreated view
        // registers a fresh observer.
        garriLorViewModel.assessments.observe(
                viewLifecycleOwner,
                stateObserver
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onStart() {
        super.onStart()
        setTitle(R.string.title_assessment)
        context?.also {
            if (ViewUtils.isNetworkAvailable(it)) {
                // Runs on every start, but only when a network is available; otherwise only a
                // toast is shown and the view model's id is left as it was.
                garriLorViewModel.garriLorId.value = (garriLorId)
            } else {
                ViewUtils.showToast(this, R.string.err_no_internet)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // as? yields null for a host without the interface, and the elvis turns that into a
        // RuntimeException, so attaching fails at once.
        listener = context as? OnContentSelectedListener
                ?: throw RuntimeException("$context must implement OnContentSelectedListener")
    }

    /**
     * Swaps the visibility of list and message, then rebinds the rows.
     */
    fun showAssessments(list: List<Assessment>) {
        requireView().findViewById<RecyclerView>(R.id.commonHorizontalList).also {
            ViewUtils.show(it)
        }
        requireView().findViewById<TextView>(R.id.commonHorizontalMessage).also {
            ViewUtils.hide(it)
        }

        requireView().findViewById<RecyclerView>(R.id.commonHorizontalList).also {
            with(it.adapter as AssessmentAdapter) {
                // Inside with, assessments refers to the adapter's own list rather than the
                // fragment's cache, so only the adapter's copy is replaced before a full redraw.
                assessments.clear()
                assessments.addAll(list)
                notifyDataSetChanged()
            }

        }
    }

    private val stateObserver = object : Observer<Resource<List<Assessment>>> {
        override fun onChanged(t: Resource<List<Assessment>>?) {
            when (t) {
                // A null value is ignored; the other three states map to the progress view, a
                // toast, or a refreshed list.
                null -> {}
                is Resource.Loading -> {
                    // The Loading payload's flag decides whether the progress view is shown or
                    // hidden.
                    if (t.isLoading) {
                        ViewUtils.show(requireView().findViewById<View>(R.id.commonHorizontalProgress))
                    } else {
                        ViewUtils.hide(requireView().findViewById<View>(R.id.commonHorizontalProgress))
                    }

                }
                is Resource.Failure -> {
                    ViewUtils.showToast(
                            this@GarriLorAssessmentListFragment,
                            R.string.err_something_wrong
                    )

                }
                is Resource.Success -> {
                    lifecycleScope.launch {
                        // Results replace the cached list, so a second Success for the same
                        // class does not add its items again.
                        assessments.clear()
                        assessments.addAll(t.data)
                        // Filters by whichever tab is current when the result arrives; with tab 1
                        // selected only POST_LIVE_CONTENT items are requested.
                        val list = getAssessments(selectedContentType())
                        if (list.isNotEmpty()) {
                            showAssessments(list)
                        } else {
                            showEmptyState()
                        }
                    }
                }
            }
        }
    }

    fun selectedContentType(): ContentType {
        // Position 0 gives PRE_LIVE_CONTENT and 1 gives POST_LIVE_CONTENT; any other value, such
        // as -1 when no tab is selected, throws.
        return when (requireView().findViewById<TabLayout>(R.id.liveContentTypeTab).selectedTabPosition) {
            0 -> ContentType.PRE_LIVE_CONTENT
            1 -> ContentType.POST_LIVE_CONTENT
            else -> throw RuntimeException("Invalid tab position: ${requireView().findViewById<TabLayout>(R.id.liveContentTypeTab).selectedTabPosition}")
        }
    }

    // Streams the cached assessments on a background dispatcher through AssessmentListFlow for the given type.
    suspend fun getAssessments(contentType: ContentType): List<Assessment> {
        // A cold flow, so each collection walks the cache as it is at that moment; flowOn moves
        // that walk to Dispatchers.Default.
        val source = flow {
            assessments.forEach { emit(it) }
        }.flowOn(Dispatchers.Default)
        // toList gathers whatever reaches the caller through AssessmentListFlow's collector; an
        // empty cache returns an empty list, which leads callers to showEmptyState.
        return AssessmentListFlow(source, contentType).toList()
    }

    /**
     * The host must implement this; this class calls onAssessmentSelected on row clicks and
     * onCreateAssessment from the two buttons.
     */
    interface OnContentSelectedListener {

        fun onAssessmentSelected(assessment: Assessment)

        fun onCreateAssessment(liveClassId: String, contentType: ContentType)

        fun openContentFragment(contentId: String, assessment: Assessment?)
    }

    companion object {
    }

    /**
     * Implemented by AssessmentListFlow, whose tag is its content type's tag.
     */
    interface TagFilter {
        val tag: String
    }

    class AssessmentObserver(val fragment: GarriLorAssessmentListFragment)

    class AssessmentAdapter(
            val assessments: ArrayList<Assessment> = arrayListOf(),
            val itemClick: ((Assessment) -> Unit)
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Every row uses the same item layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return AssessmentViewHolder(
                    ViewUtils.inflate(parent, R.layout.item_library_content),
                    itemClick
            )
        }

        override fun getItemCount(): Int {
            return assessments.size
        }

        /**
         * Each bind sets the name and a "subject | topic" line, for example "Math | Algebra", and
         * replaces the row's click listener, so a recycled row reports the assessment now at its
         * position.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            with(holder as AssessmentViewHolder) {
                val assessment = assessments[position]
                itemView.studentLibContentName.text = assessment.name
                itemView.studentLibContentSubject.text = "${assessment.subject} | ${assessment.topic}"
                itemView.setOnClickListener {
                    itemClick(assessment)
                }
            }
        }

        class AssessmentViewHolder(
                v: View,
                val itemClick: (Assessment) -> Unit
        ) : RecyclerView.ViewHolder(v)
    }
}
