/*
 * Shows a curriculum screen made of three parts: an expandable list of activities whose contents
 * load when a group is opened, a pie chart of progress, and a banner showing the trial days left.
 * onCreate obtains the activity-scoped view model. onViewCreated registers this fragment as the
 * list's callbacks, sets up the chart and, when online, asks the repository for activities and
 * progress. onActivityCreated then attaches three observers to the view model's LiveData, and
 * these observers turn the results into list and chart updates. mInventory is shared state: header
 * binding, item binding and group loading all index its groups by the list's group ordinal.
 */
package app.curriculum.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import app.content.model.ActivityItem
import app.curriculum.data.CurriculumProgress
import app.curriculum.data.CurriculumViewModel
import app.curriculum.data.model.ActivityContent
import app.session.SessionUtils
import app.subscription.ClassroomFeatureType as ClassroomFeature
import app.util.ViewUtils
import com.brasaren.language.R
import com.ericliu.asyncexpandablelist.CollectionView
import com.ericliu.asyncexpandablelist.async.AsyncExpandableListView
import com.ericliu.asyncexpandablelist.async.AsyncExpandableListViewCallbacks
import com.ericliu.asyncexpandablelist.async.AsyncHeaderViewHolder
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import common.ui.BaseFragment
import app.common.data.Resource
import core.ui.theme.ColorPalette
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeoutException

/**
 * The fragment serves as the list's callbacks object, so the list calls back here to create and
 * bind header and item views and to start loading a group.
 */
class CurriculumFragment : BaseFragment<CurriculumViewModel>(), AsyncExpandableListViewCallbacks<ActivityItem, ActivityContent> {
    /**
     * Set in onAttach and cleared in onDetach. Child rows call it through a safe call, so a tap
     * after detach does nothing.
     */
    private var listener: OnActivityContentSelectedListener? = null
    /**
     * Loading shows or hides the list spinner. Failure maps the exception type to a message:
     * connect errors, socket timeouts and plain timeouts share the no-internet text, an unknown
     * host gets the server-host text, and anything else gets the empty-data text.
     */
    private val activityObserver = Observer<Resource<CollectionView.Inventory<ActivityItem, ActivityContent>>> { resource ->
        when (resource) {
            is Resource.Loading -> isProcessing(resource.value)
            is Resource.Failure -> {
                val err = resource.value
                showMessage(
                    when (err) {
                        is ConnectException -> com.brasaren.myelsalib.R.string.msg_no_internet
                        is SocketTimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet
                        is TimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet
                        is UnknownHostException -> com.brasaren.myelsalib.R.string.err_server_host
                        else -> com.brasaren.myelsalib.R.string.err_empty_data
                    }
                )
            }
            is Resource.Success -> {
                // mInventory keeps the loaded value for lookups by ordinal, while the list
                // receives its own Inventory built from that value, followed by a full refresh.
                mInventory = resource.value
                mAsyncExpandableListView.mInventory = CollectionView.Inventory(mInventory)
                mAsyncExpandableListView.mAdapter.notifyDataSetChanged()
            }
        }
    }
    /**
     * Applies a group's loaded contents only if that same group is still the expanded one. A
     * result for a group that was collapsed, or replaced by another expansion, is not inserted.
     */
    private val contentObserver = Observer<Resource<CurriculumItem>> { resource ->
        when (resource) {

            is Resource.Success -> {
                val wrapper = resource.value
                val contents = wrapper.contents
                // A negative ordinal fails the check below, so it is treated as no group being
                // expanded.
                val index = mAsyncExpandableListView.expandedGroupOrdinal

                // Filter result based on identifier
                if (index >= 0 && wrapper.groupOrdinal == index) {

                    val groupItem = mAsyncExpandableListView.mInventory.groups[index]
                    // The child count is read before the insert, so the offset below counts only
                    // the children that were already there.
                    val preSize = groupItem.itemCount()

                    // Holds the adapter position of the group's first child, not a count. For
                    // example, a first child at position 5, two existing children and three new
                    // contents give notifyItemRangeInserted(7, 3).
                    val itemCount = mAsyncExpandableListView.mInventory.firstItemPosition(groupItem)

                    // Insert loaded children
                    groupItem.items.addAll(contents)

                    // Update UI
                    mAsyncExpandableListView.mAdapter.notifyItemRangeInserted(itemCount + preSize, contents.size)

                    // Trigger callbacks
                    for (group in mAsyncExpandableListView.mOnGroupStateChangeListeners.keys) {
                        // Only header holders registered under the expanded ordinal get
                        // onGroupExpanded, which hides that header's spinner.
                        if (mAsyncExpandableListView.mOnGroupStateChangeListeners[group] != mAsyncExpandableListView.expandedGroupOrdinal) continue
                        group.onGroupExpanded()
                    }
                }
                // Runs for any empty result, including one the ordinal check above discarded.
                if (wrapper.contents.isEmpty()) showMessage(R.string.err_empty_data)
            }
            else -> {}
        }
    }
    /**
     * Builds one pie slice per progress segment, in segment order, each coloured through
     * ViewUtils.colorFor with the fragment's palette. Values are printed as percentages with the
     * pattern "00", and the chart centre shows progress.percent. The heading and chart are made
     * visible only when this data arrives.
     */
    private val progressObserver =
        Observer<Resource<CurriculumProgress>> { result ->
            when (result) {
                is Resource.Success -> {
                    val progress = result.value
                    val chart = requireView().findViewById<PieChart>(R.id.curriculumProgressChart)
                    val heading = requireView().findViewById<TextView>(R.id.curriculumHeader)
                    ViewUtils.show(heading)
                    ViewUtils.show(chart)
                    val entries = ArrayList<PieEntry>()
                    val colors = ArrayList<Int>()
                    for (i in progress.segments.indices) {
                        entries.add(
                            PieEntry(
                                progress.segments[i].value,
                                progress.segments[i].label,
                                ColorDrawable(Color.RED)
                            )
                        )
                        // Colours are collected in the same order as entries, so slice i gets the
                        // colour of segment i.
                        colors.add(ViewUtils.colorFor(progress.segments[i], mColors))
                    }
                    val dataSet = PieDataSet(entries, "Progress")
                    dataSet.sliceSpace = 3f
                    dataSet.selectionShift = 5f
                    dataSet.colors = colors
                    val data = PieData(dataSet)
                    data.setValueFormatter(PercentFormatter(DecimalFormat("00")))
                    data.setValueTextSize(11f)
                    data.setValueTextColor(Color.WHITE)
                    chart.data = data
                    chart.centerText = "${progress.percent}%"
                    chart.animateY(1000)
                    chart.invalidate()
                }
                else -> {}
            }
        }
    /**
     * Replaced on every successful activity load. Binding and loading read groups from it by
     * ordinal, so it has to match the groups the list displays.
     */
    private var mInventory =
        CollectionView.Inventory<ActivityItem, ActivityContent>()
    private val mColors = ColorPalette.DEFAULT
    /**
     * Assigned in onViewCreated. The observers, which read it, are attached afterwards in
     * onActivityCreated.
     */
    private lateinit var mAsyncExpandableListView: AsyncExpandableListView<ActivityItem, ActivityContent>


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The card colour comes from the first keyword, in the listed order, that the name contains,
     * ignoring case; a name such as "Prose and Poetry" takes the Prose colour. The icon checks
     * only four keywords, so Writing and question groups get their own colour but the fallback
     * icon. The cast holds because newCollectionHeaderView creates only GroupViewHolder instances.
     */
    override fun bindCollectionHeaderView(
        context: Context?,
        holder: AsyncHeaderViewHolder,
        groupOrdinal: Int,
        headerItem: ActivityItem
    ) {

        holder as GroupViewHolder
        val group = headerItem
        val view = holder.itemView.findViewById<CardView>(R.id.activityCard)
        val colors = holder.colors
        view.setCardBackgroundColor(
            when {
                group.name.contains("Prose", true) -> Color.parseColor("#E12548")
                group.name.contains("Poetry", true) -> Color.parseColor("#5F6BE7")
                group.name.contains("Grammar", true) -> Color.parseColor("#00B897")
                group.name.contains("Drama", true) -> Color.parseColor("#FFA400")
                group.name.contains("Writing", true) -> Color.parseColor("#7030A0")
                group.name.contains("question", true) -> Color.parseColor("#FBB611")
                else -> colors.defaultColor()
        })
        holder.itemView.findViewById<TextView>(R.id.activityName).text = group.name
        holder.itemView.findViewById<ImageView>(R.id.activityIcon)
            .setImageResource(
                when {
                    group.name.contains("Prose", true) -> R.drawable.img_prose
                    group.name.contains("Poetry", true) -> R.drawable.img_poetry
                    group.name.contains("Grammar", true) -> R.drawable.img_grammar
                    group.name.contains("Drama", true) -> R.drawable.img_drama
                    else -> R.drawable.ic_vocabulary_white_24dp
                }
        )


    }

    override fun newCollectionItemView(
        context: Context?,
        groupOrdinal: Int,
        parent: ViewGroup
    ): RecyclerView.ViewHolder {
        // The click lambda forwards the selected activity and content to the host listener.
        return ChildViewHolder(
            ViewUtils.inflate(parent, R.layout.item_activity_content)
        ) { activity, content ->
            listener?.onContentSelected(activity, content)
        }
    }

    /**
     * The ordinal is passed along to loadContents so that contentObserver can match the returned
     * wrapper's groupOrdinal against the expanded group.
     */
    override fun onStartLoadingGroup(groupOrdinal: Int) {
        val act =
            mInventory.groups[groupOrdinal].headerItem
        mViewModel.repository.loadContents(
            mViewModel.userId(),
            act,
            groupOrdinal,
            mViewModel.classId
        )
        timber.log.Timber.i("Get content for activity -> ${act.name}")
    }

    /**
     * Drives the list-wide spinner. activityObserver calls it for Loading resources, and
     * onViewCreated calls it when loads start.
     */
    override fun isProcessing(value: Boolean) {
        timber.log.Timber.i("Activity loading : $value")
        val progressBar = requireView().findViewById<View>(R.id.asyncActivityInventoryProgress)
        if (value) ViewUtils.show(progressBar) else ViewUtils.hide(progressBar)
    }

    /**
     * Each observer is removed before being added again, so a repeated call on the same instance
     * does not register it twice. Observers follow the fragment's own lifecycle, not the view's.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val activityData = mViewModel.activities
        activityData.removeObserver(activityObserver)
        activityData.observe(this, activityObserver)
        val contentData = mViewModel.contents
        contentData.removeObserver(contentObserver)
        contentData.observe(this, contentObserver)
        val progressData = mViewModel.progress
        progressData.removeObserver(progressObserver)
        progressData.observe(this, progressObserver)
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the callback fails at attach time instead of at the first
        // tap.
        if (context is OnActivityContentSelectedListener) {
            listener = context
        } else {
            throw RuntimeException(
                "$context must implement OnActivityContentSelectedListener"
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            // The view model is scoped to the host activity, so every fragment using this provider
            // in that activity gets the same instance.
            mViewModel = ViewModelProviders.of(
                it
            )[CurriculumViewModel::class.java]
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override val layout: Int
        get() = R.layout.fragment_new_curriculum

    override val menu: Int
        get() = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registering the callbacks here lets the list build headers and items through this
        // fragment.
        mAsyncExpandableListView = view.findViewById(R.id.async_expandable_activity_content_list)
        mAsyncExpandableListView.setCallbacks(this)


        // Remaining trial days are shown only for these plan types and only while no plan is purchased
        if (SessionUtils.getPlanType(activity!!) == "TA" || SessionUtils.getPlanType(activity!!) == "A1") {
            // Buying any one of these three features hides the banner.
            if (ClassroomFeature.MEI12.isPurchased(activity!!) || ClassroomFeature.MEI6.isPurchased(activity!!) || ClassroomFeature.MEI3.isPurchased(activity!!)) {
                ViewUtils.hide(requireView().findViewById<TextView>(R.id.tv_trial))
            }

            else{
                // For example, a trial that started 12 whole days ago shows 30 − 12 = 18 days
                // left, and one that started 40 days ago gives −10, which is shown as 0.
                ViewUtils.show(requireView().findViewById<TextView>(R.id.tv_trial))
                // The days left are the trial length minus the whole days since the stored trial
                // start, never below 0 once the trial has run out.
                requireView().findViewById<TextView>(R.id.tv_trial).text = "Free Trial: " + (trialDays - daysBetween(SessionUtils.getTrialStartDate(activity!!),getDate())).coerceAtLeast(0)+" days left"
            }
        }

        // The chart is configured once here; its data is set later by progressObserver.
        val chart = requireView().findViewById<PieChart>(R.id.curriculumProgressChart)
        // configure pie chart
        chart.setUsePercentValues(true)
        chart.description.isEnabled = false

        // enable hole and configure
        chart.setDrawHoleEnabled(true)
        chart.setHoleColor(Color.WHITE)
        chart.setHoleRadius(40f)

        // Legend
        chart.setDrawEntryLabels(false)
        chart.legend.isEnabled = false
        // Without a connection nothing is requested and only a message appears. Otherwise the
        // spinner stays up until activityObserver receives Loading(false).
        if (ViewUtils.isOnline(context!!)) {
            mViewModel.repository.loadActivities(mViewModel.userId(), mViewModel.classId)
            mViewModel.repository.loadProgress(mViewModel.userId(), mViewModel.classId)
            isProcessing(true)
        } else showMessage(R.string.err_no_internet)
    }

    /**
     * Length of the free trial in days, used by the banner calculation.
     */
    private val trialDays : Int = 30

    /**
     * Parses both strings as year-month-day, divides the millisecond difference by 86,400,000 and
     * truncates to an Int. For example, 36 hours apart gives 1. If either parse throws, the result
     * is 0, so the banner shows the full 30 days.
     */
    private fun daysBetween(d1: String, d2: String): Int {
        val format = SimpleDateFormat("yyyy-MM-dd")
        var days = 0
        try {
            val dateBefore = format.parse(d1)
            val dateAfter = format.parse(d2)
            days = ((dateAfter.time - dateBefore.time) / (1000 * 60 * 60 * 24)).toInt()
            println("Number of Days between dates: $days")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return days
    }

    private fun getDate(): String {
        val mCalendar = Calendar.getInstance()
        // Calendar months start at zero, hence the + 1. Parts are not zero-padded, so the fifth of
        // March yields month 3 and day 5, in the same field order daysBetween parses.
        return mCalendar.get(Calendar.YEAR).toString()+"-"+(mCalendar.get(Calendar.MONTH) + 1)+"-"+(mCalendar.get(Calendar.DAY_OF_MONTH))
    }
    override fun showMessage(messageRes: Int) {
        // The snackbar is anchored to the list spinner view.
        ViewUtils.showSnackbar(requireView().findViewById<View>(R.id.asyncActivityInventoryProgress), messageRes)
    }

    override fun bindCollectionItemView(
        context: Context?,
        holder: RecyclerView.ViewHolder?,
        groupOrdinal: Int,
        content: ActivityContent
    ) {
        val child = content
        // The header comes from mInventory by ordinal, so the click hands over both the parent
        // activity and this content.
        val activity = mInventory.groups[groupOrdinal].headerItem
        holder as ChildViewHolder
        holder.itemView.findViewById<TextView>(R.id.contentName).text = child.title
        // A new listener is attached on every bind, replacing the one from the row's previous
        // binding.
        holder.itemView.setOnClickListener(
            ActionClickListener(
                holder,
                activity,
                child
            )
        )
    }

    override fun newCollectionHeaderView(
        context: Context?,
        groupOrdinal: Int,
        parent: ViewGroup
    ): AsyncHeaderViewHolder {
        // Each header holder gets its ordinal and the list, which AsyncHeaderViewHolder uses to
        // expand and collapse its group.
        return GroupViewHolder(
            ViewUtils.inflate(parent, R.layout.item_activity),
            groupOrdinal,
            mAsyncExpandableListView,
            mColors
        )
    }

    private class ActionClickListener(
        private val viewHolder: ChildViewHolder,
        private val activity: ActivityItem,
        private val content: ActivityContent
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            // Delegates to the holder's lambda, which reaches the host listener.
            viewHolder.itemClick(activity, content)
        }
    }

    class ChildViewHolder(
        v: View,
        val itemClick: (ActivityItem, ActivityContent) -> Unit
    ) : RecyclerView.ViewHolder(v)


    /**
     * Shows its own spinner from the start of an expansion until the group finishes expanding or
     * collapses.
     */
    class GroupViewHolder(
        v: View,
        position: Int,
        listView: AsyncExpandableListView<ActivityItem, ActivityContent>,
        val colors: ColorPalette
    ) :
        AsyncHeaderViewHolder(v, position, listView) {
        private val progressBar: ProgressBar =
            v.findViewById(R.id.activity_content_progressBar)

        init {
            // The spinner is tinted white only below Lollipop.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ViewUtils.tint(
                    progressBar,
                    android.R.color.white
                )
            }
        }

        override fun onGroupStartExpending() {
            ViewUtils.show(progressBar)
            timber.log.Timber.i("Group expanding")
        }

        override fun onGroupExpanded() {
            ViewUtils.hide(progressBar)
            timber.log.Timber.i("Group expanded")
        }

        override fun onGroupCollapsed() {
            ViewUtils.hide(progressBar)
            timber.log.Timber.i("Group collapsed")
        }
    }

    /** The host's name for the same callback (CurriculumDashboardActivity). */
    interface OnContentSelectedListener : OnActivityContentSelectedListener

    /**
     * Implemented by the host and checked in onAttach; it receives the tapped content together
     * with the activity it belongs to.
     */
    interface OnActivityContentSelectedListener {
        fun onContentSelected(
            activity: ActivityItem,
            content: ActivityContent
        )
    }

}
