/*
 * Shows a curriculum activity's content groups as an expandable list and the user's progress as a
 * pie chart, both fed by a view model scoped to the host activity. onCreate gets that view model
 * and the dashboard item from the arguments. onViewCreated sets the header and chart style and
 * finds the list. onActivityCreated then attaches the two observers, so the lateinit fields exist
 * before any observer runs. Each onStart asks the repository to load and refresh when online, and
 * tapping a content row hands it to ContentClickListener.
 */
package app.curriculum.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import core.base.BaseFragment
import app.common.data.Resource
import app.common.theme.ColorPalette
import app.content.model.ActivityItem.ActivityGroup
import app.curriculum.data.CurriculumProgress
import app.curriculum.data.CurriculumViewModel2
import app.dashboard2.activityId
import lang.app.core.feature.dashboard.model.DashboardItem
import app.dashboard2.title
import app.util.ViewUtils
import app.util.hide
import app.util.isOnline as isNetworkAvailable
import app.util.show
import app.util.showSnackbar
import com.brasaren.language.R
import com.brasaren.myelsalib.R as LibR
import com.diegodobelo.expandingview.ExpandingItem
import com.diegodobelo.expandingview.ExpandingList
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.DecimalFormat
import java.util.Locale
import java.util.concurrent.TimeoutException

class GrammarWritingFragment : BaseFragment<CurriculumViewModel2>() {
    /**
     * Set in onCreate and also read by ContentClickListener, which is why it is internal.
     */
    internal lateinit var mDashboardActivity: DashboardItem
    private lateinit var mExpandingList: ExpandingList
    private val mColors = ColorPalette.DEFAULT

    override val layout: Int
        get() = R.layout.fragment_grammar_writing
    override val menu: Int
        get() = 0

    /**
     * Both helpers call requireView, so they throw if called while the fragment has no view.
     */
    override fun isProcessing(loading: Boolean) {
        val progress = requireView().findViewById<View>(R.id.grammarWritingProgress)
        if (loading) progress.show() else progress.hide()
    }

    override fun showMessage(messageId: Int) {
        val progress = requireView().findViewById<View>(R.id.grammarWritingProgress)
        progress.showSnackbar(messageId)
    }

    private val contentsObserver = Observer<Resource<List<ActivityGroup>>> {liveData ->
        when(liveData) {
            is Resource.Loading -> isProcessing(liveData.isLoading)
            is Resource.Failure -> {
                // Connection errors and both timeout types map to the no-internet text, and an
                // unknown host maps to the server-host text. Any other exception, or a null one,
                // falls to the empty-data text. SocketTimeoutException needs its own branch
                // because it is not a TimeoutException subtype.
                val msgId = when (liveData.exception) {
                    is ConnectException -> LibR.string.msg_no_internet
                    is SocketTimeoutException -> LibR.string.msg_no_internet
                    is TimeoutException -> LibR.string.msg_no_internet
                    is UnknownHostException -> LibR.string.err_server_host
                    else -> LibR.string.err_empty_data
                }
                showMessage(msgId)
            }
            is Resource.Success -> {
                // Clears the rows from any earlier result, so a reload or refresh does not append
                // duplicate groups.
                mExpandingList.removeAllViews()

                for (currentGroup : ActivityGroup in liveData.data) {
                    val expandingItem : ExpandingItem = mExpandingList.createNewItem(
                            R.layout.grammar_writing_expanding_layout)
                    expandingItem.setIndicatorColor(mColors.primary())

                    val itemLevel = expandingItem.findViewById<TextView>(R.id.grammarWritingLevel)
                    itemLevel.text = "Level ${currentGroup.level}"

                    //Create one sub item for each content of the group.
                    expandingItem.createSubItems(currentGroup.contents.size)

                    //Always make sure we create the sub items before we start setting values to them, or
                    //getSubItemView will throw
                    for (i in 0 until expandingItem.subItemsCount) {

                        //The method getSubItemView will return the view, already inflated and added in
                        //the sub items' container.
                        val subItemView = expandingItem.getSubItemView(i)
                        // Index i is always in range because subItemsCount was just set to
                        // contents.size, and a group with no contents gets no rows.
                        val currentContent = currentGroup.contents[i]
                        subItemView.findViewById<TextView>(R.id.grammarWritingContentName).text = currentContent.title
                        subItemView.findViewById<TextView>(R.id.grammarWritingContentName).setOnClickListener(
                                ContentClickListener(this, currentContent))
                    }
                }
            }
        }
    }

    /**
     * Only Success is handled, so Loading and Failure leave the header and chart as they were.
     */
    private val progressObserver = Observer<Resource<CurriculumProgress>> {liveData ->
        when (liveData) {
            is Resource.Success -> {
                val progress = liveData.data
                val header = requireView().findViewById<TextView>(R.id.grammarWritingHeader)
                header.show()
                val chart = requireView().findViewById<PieChart>(R.id.grammarWritingProgressChart)
                chart.show()
                val entryList = ArrayList<PieEntry>()
                val colors = ArrayList<Int>()

                for (segment in progress.segments) {
                    // One slice per segment, in order, and its color is appended at the same index
                    // so slices and colors line up.
                    entryList.add(PieEntry(segment.value, segment.label, ColorDrawable(Color.RED)))
                    colors.add(ViewUtils.segmentColor(segment, mColors))
                }

                val dataSet = PieDataSet(entryList, "Progress")
                dataSet.sliceSpace = 3f
                dataSet.selectionShift = 5f
                dataSet.colors = colors

                val data = PieData(dataSet)
                // Percent mode turns each value into its share of the total, and the "00" pattern
                // prints whole numbers with at least two digits. For example, segments of 3 and 1
                // show 75 and 25, and a 5.4 share shows 05.
                data.setValueFormatter(PercentFormatter(DecimalFormat("00")))

                data.run {
                    setValueTextSize(11f)
                    setValueTextColor(Color.WHITE)
                }

                chart.data = data
                // The centre text comes from progress.percent, not from the slice values.
                chart.centerText = "${progress.percent}%"
                chart.animateY(1000)
                chart.invalidate()
            }
            else -> {}
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Both observers use the fragment as lifecycle owner. Removing each one first leaves a
        // single registration if this runs again on the same instance.
        mViewModel.apply {
            contents.let {
                it.removeObserver(contentsObserver)
                it.observe(this@GrammarWritingFragment, contentsObserver)
            }
            progress.let {
                it.removeObserver(progressObserver)
                it.observe(this@GrammarWritingFragment, progressObserver)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the host activity, so other callers using that activity get the same instance.
        // A fragment with no activity throws.
        mViewModel = activity?.run {
            ViewModelProviders.of(this).get(CurriculumViewModel2::class.java)
        } ?: throw RuntimeException("Invalid activity")
        // Missing arguments throw, and a missing dashboard item fails at the !! operator.
        val bundle = arguments ?: throw RuntimeException("Invalid activity id")
        mDashboardActivity = bundle.getParcelable<DashboardItem>(
                "com.brasaren.language:BUNDLE_ACTIVITY")!!
    }

    override fun onStart() {
        super.onStart()
        // The !! operator throws if the fragment is detached. Because this runs on every start,
        // returning to the screen reloads the data. When offline it only shows the message, and
        // the list keeps its current rows.
        if (context!!.isNetworkAvailable()) {
            mViewModel.apply {
                repository.load(mDashboardActivity.activityId, currentUserId(), languageId)
                repository.refresh(currentUserId(), languageId)
            }
        } else {
            showMessage(R.string.err_no_internet)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val title = requireView().findViewById<TextView>(R.id.grammarWritingHeader)
        title.text = (mDashboardActivity.title).uppercase(Locale.getDefault())

        val chart = requireView().findViewById<PieChart>(R.id.grammarWritingProgressChart)

        chart.run {
            // Entry labels and the legend are off, so slices show only their formatted
            // percentages.
            setUsePercentValues(true)
            description.isEnabled = false
            isDrawHoleEnabled = true
            setHoleColor(Color.WHITE)
            holeRadius = 40f
            setDrawEntryLabels(false)
            legend.isEnabled = false
        }
        // Must be assigned here, before onActivityCreated attaches contentsObserver, whose Success
        // branch uses it.
        mExpandingList = view.findViewById(R.id.expanding_grammar_writing_list)
    }
}
