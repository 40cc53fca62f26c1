/*
 * Shows one level module: its number, start date, completion and a list of its activities, with
 * each activity locked or unlocked by its progress. The ViewModel is taken from the hosting
 * activity, so its data lives as long as that activity. Two observers work in sequence. The
 * activities list fills `activities`, then asks for the level response. The level response
 * observer writes the module's completion, the assessment percentage and per-activity progress
 * into that list. It then copies the list into the adapter. Clicking an unlocked row opens
 * ModuleActionActivity with the module, the item, the whole list and the assessment percentage.
 */
package com.brasaren.language.ui.communication

import android.os.Bundle
import android.text.SpannedString
import android.view.View
import android.view.ViewGroup
import androidx.core.text.bold
import androidx.core.text.buildSpannedString
import androidx.core.text.scale
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import app.common.base.BaseFragment
import app.common.color.ColorPalette
import app.common.navigation.ActivityLauncher
import app.common.data.Resource
import app.common.util.FormatUtils
import app.util.ViewUtils
import app.util.hide
import app.util.inflate
import app.util.setSpannedText
import app.util.show
import app.util.toast as showToast
import app.communication.activitylevel.LevelAssessmentClickListener
import app.data.api.ActivityLevelViewModel
import app.data.api.response.LevelResponse
import app.main.model.ActivityItem
import app.model.LevelModel
import com.brasaren.language.R
import kotlinx.android.synthetic.main.fragment_communication_module_detail.*
import kotlinx.android.synthetic.main.item_dashboard.view.*
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

/**
 * A fragment showing the details of a level module and its activities.
 *
 * The activities are loaded first and then enriched with the progress
 * values of the level response.
 */
class ModuleFragment : BaseFragment<ActivityLevelViewModel>() {

    /**
     * Read from the fragment arguments in onCreate and passed as the second argument of every
     * fetchLevelResponse call; reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mDashboardId: String

    /**
     * Data specific to the module passed when the fragment was launched
     */
    lateinit var mLevelModule: LevelModel.LevelModule

    /**
     * Fills the activities list from the ViewModel.
     * Once loaded, asks the ViewModel for the next load.
     */
    private val activitiesObserver: Observer<Resource<List<ActivityItem>>> =
        Observer { resource ->
            when (resource) {
                is Resource.Loading -> isProcessing(resource.isLoading)
                is Resource.Failure -> showMessage(
                    when (resource.throwable) {
                        is UnknownHostException -> R.string.err_server_host
                        is ConnectException -> R.string.msg_no_internet
                        is SocketTimeoutException -> R.string.msg_no_internet
                        is TimeoutException -> R.string.msg_no_internet
                        else -> R.string.err_empty_data
                    }
                )

                is Resource.Success -> {
                    // Clearing first makes each Success replace the list instead of appending a
                    // second copy of the same activities.
                    activities.clear()
                    activities.addAll(resource.data)

                    // This needs the fragment to be attached to an activity, because a null
                    // activity throws here. Once loaded, the module's progress is fetched for them.
                    if (activity?.let { ViewUtils.isConnected(it) }!!) {
                        // This is a second request for the level response; onStart also makes one,
                        // so the response observer can run more than once per visit.
                        mViewModel.repository.fetchLevelResponse(mLevelModule.id.toString(), mDashboardId, mViewModel.responseData)
                    } else {
                        // Note this uses err_no_internet, while failures reported by the observers
                        // map to msg_no_internet.
                        showMessage(R.string.err_no_internet)
                    }

                }
            }
        }

    /**
     * Observes the level response from the ViewModel.
     * Updates each ActivityItem's progress field, which drives
     * lock icon visibility and the click handling in the adapter.
     */
    private val detailObserver: Observer<Resource<LevelResponse>> = Observer { resource ->

        when (resource) {
            is Resource.Loading -> isProcessing(resource.isLoading)
            is Resource.Failure -> showMessage(
                when (resource.throwable) {
                    is UnknownHostException -> R.string.err_server_host
                    is ConnectException -> R.string.msg_no_internet
                    is SocketTimeoutException -> R.string.msg_no_internet
                    is TimeoutException -> R.string.msg_no_internet
                    else -> R.string.err_empty_data
                }
            )

            is Resource.Success -> {
                // Map activity name → progress value for fast lookup
                val completed = resource.data.responseList.complete
                // A response counts only when its levelId equals this module's id as a string, for
                // example id 3 matches levelId "3".
                for(response in completed){
                    if(mLevelModule.id.toString() == response.levelId){
                        assessmentPercentage = response.assessment.toString()
                        moduleCompletion.setText(StringBuilder()
                            .append(response.completion.toString())
                            .append("% \nCompleted")
                            .toString())

                        // The test button is hidden only when completion reads "100" and
                        // assessment is at least 30; for completion 100 with assessment 25, it
                        // stays visible with the assessment listener.
                        if(response.completion.toString() == "100" && response.assessment >= 30){
                            takeTest.hide()
                        }else{
                            takeTest.show()

                            takeTest.setOnClickListener(LevelAssessmentClickListener(this))
                        }
                        // Each detail's value is stored as a string under the activity name; a
                        // later put for the same name overwrites the earlier one.
                        val activityDetails = response.activityDtls
                        for (detail in activityDetails) {
                            activityValues[detail.name] = detail.value.toString()
                        }

                    }
                }

                // The incomplete list is processed after the completed one, so if a level appears
                // in both, the incomplete entry's completion text and assessment percentage win.
                val incomplete = resource.data.responseList.incomplete
                for(response in incomplete){
                    if(mLevelModule.id.toString() == response.levelId){
                        assessmentPercentage = response.assessment.toString()
                        moduleCompletion.setText(StringBuilder()
                            .append(response.completion.toString())
                            .append("% \nCompleted")
                            .toString())

                        val activityDetails = response.activityDtls
                        for (detail in activityDetails) {
                            activityValues[detail.name] = detail.value.toString()
                        }

                    }
                }

                // Update each ActivityItem's progress from the API response value list
                if(activityValues.isNotEmpty()){
                    // Only items whose name equals a key are changed. With the map holding
                    // "Reading" to "40", the Reading item gets progress "40" and every other item
                    // keeps its current progress.
                    activityValues.entries.forEach { entry ->
                        activities.forEach { item ->
                            if (item.name == entry.key) {
                                item.progress = entry.value
                            }
                        }
                    }
                }else{
                    // With no matching details at all, every activity falls back to progress "0".
                    // The adapter then locks them all except Listening.
                    activities.forEach{
                        it.progress = "0"
                    }
                }



                // Observers are registered in onActivityCreated, which runs after onViewCreated
                // has set the adapter, so the cast in getAdapter succeeds here.
                val adapter = getAdapter()

                // The adapter holds the same ActivityItem objects as `activities`, so the progress
                // written above is what the rows bind to. notifyDataSetChanged rebinds every row
                // so the lock icons are recomputed.
                adapter.activities.clear()
                adapter.activities.addAll(activities)
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Only its backgroundColor is used, for the module header.
     */
    private val mColors: ColorPalette = ColorPalette.DEFAULT

    /**
     * ActivityItems shown in this fragment, enriched with progress from LevelResponse.
     */
    val activities = ArrayList<ActivityItem>()

    /**
     * Activity name to progress value, filled by detailObserver. It is never cleared, so entries
     * from earlier responses stay in the map.
     */
    val activityValues = HashMap<String, String>()

    /**
     * Stays empty until a response entry for this module arrives. Its current value is what the
     * item click passes on.
     */
    var assessmentPercentage : String = ""

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The ViewModel is scoped to the hosting activity; with no activity attached, the fragment
        // fails at once rather than running without one.
        mViewModel = activity?.run {
            ViewModelProviders.of(this).get(ActivityLevelViewModel::class.java)
        } ?: throw RuntimeException("Invalid activity")

        /**
         * parse data passed via arguments when starting this Fragment
         */
        arguments?.let {
            // The !! makes a missing argument key throw a NullPointerException during onCreate.
            mDashboardId = it.getString("com.brasaren.language:BUNDLE_DASHBOARD_ID")!!
            mLevelModule = it.getParcelable("com.brasaren.language:BUNDLE_LEVEL_MODULE")!!
        } ?: throw RuntimeException("Invalid arguments")
    }

    @Override
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        /**
         * start observable for ActivityItem data emitted by ActivityLevelViewModel
         */
        mViewModel.activitiesLazy.apply {
            // Removing before observing keeps the same observer from being registered twice when
            // onActivityCreated runs again for this fragment.
            removeObserver(activitiesObserver)
            observe(this@ModuleFragment, activitiesObserver)
        }

        /**
         * start observable for LevelResponse data emitted by ActivityLevelViewModel
         */
        mViewModel.levelResponse().apply {
            removeObserver(detailObserver)
            observe(this@ModuleFragment, detailObserver)
        }
    }

    /**
     * Runs each time the fragment starts, so the level response is requested again on every return
     * to the screen; context!! throws if the fragment is detached.
     */
    override fun onStart() {
        super.onStart()

        /**
         * request the level response for this module
         */
        if (ViewUtils.isConnected(this.context!!)) {
            mViewModel.repository.fetchLevelResponse(mLevelModule.id.toString(), mDashboardId,mViewModel.responseData)
        } else {
            showMessage(R.string.err_no_internet)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Paints the module header with the default palette's background color.
        moduleBackground.setBackgroundColor(mColors.backgroundColor())

        // Shows "Module" on one line and the module id below it, bold at 1.5 times size.
        moduleName.text = buildSpannedString {
            append("Module\n")
            scale(1.5f) {
                bold { append(mLevelModule.id.toString()) }
            }
        }

        // An empty start date falls back to the string FormatUtils.formatDate returns for this
        // pattern, in which '' is a literal apostrophe before the two-digit year.
        if(mLevelModule.startDate.isEmpty()){

        moduleStartDate.setSpannedText(createStartedLabel(
            FormatUtils.formatDate("dd MMMM, ''yy")))
        }else{
            moduleStartDate.setSpannedText(createStartedLabel(
                mLevelModule.startDate))

        }
        // Initial completion from the passed module, for example 40 gives a bold "40%" over
        // "Completed". detailObserver later replaces it with plain text from the response.
        moduleCompletion.text = buildSpannedString {
            scale(1.2f) {
                bold { append("${mLevelModule.completion}%") }
            }
            append("\n")
            append("Completed")
        }

        with(moduleActivityList) {
            setHasFixedSize(true)

            // The callback runs only while the fragment has a context. The list it sends is the
            // adapter's own list object, including any progress set so far.
            adapter = ActivityAdapter(itemClick = { item ->
                this@ModuleFragment.context?.let {

                    val activitylist = this@ModuleFragment.getAdapter().activities
                    it.startActivity(
                        ActivityLauncher.createIntent(
                            it,
                            ModuleActionActivity::class.java,
                            "com.brasaren.language:EXTRA_LEVEL_MODULE" to mLevelModule,
                            "com.brasaren.language:EXTRA_LEVEL_ACTIVITY" to item,
                            "com.brasaren.language:EXTRA_LEVEL_ACTIVITIES" to activitylist,
                            "com.brasaren.language:EXTRA_LEVEL_ASSESSMENTPERCENTAGE" to assessmentPercentage
                        )
                    )
                }
            })
        }
    }

    /**
     * creates the spanned text label showing the start date of the module
     */
    private fun createStartedLabel(startDate: String): SpannedString {
        // Produces the date enlarged 1.2 times and bold, with "Started" on the next line.
        return buildSpannedString {
            scale(1.2f) {
                bold { append(startDate) }
            }

            append("\n")
            append("Started")
        }
    }

    /**
     * Throws if called before onViewCreated has set the adapter on moduleActivityList.
     */
    fun getAdapter(): ActivityAdapter {
        return moduleActivityList.adapter as ActivityAdapter
    }

    @Override
    override fun onDestroyView() {
        super.onDestroyView()
    }

    @Override
    override fun isProcessing(isProcessing: Boolean) {
        // Drives the progress view from the Loading state of either observer.
        if (isProcessing) {
            moduleDetailProgress.show()
        } else {
            moduleDetailProgress.hide()
        }
    }

    @Override
    override fun showMessage(messageId: Int) {
        // Every message is shown as a toast from a string resource id.
        showToast(messageId)
    }

    @Override
    override fun getLayout(): Int {
        return R.layout.fragment_communication_module_detail
    }

    @Override
    override fun getMenu(): Int {
        return 0
    }

    /**
     * Shows the module's activities. An item is unlocked when its progress
     * is above zero or when it is the "Listening" activity.
     */
    class ActivityAdapter(
        val activities: ArrayList<ActivityItem> = arrayListOf(),
        val itemClick: (item: ActivityItem) -> Unit
    ) : RecyclerView.Adapter<ActivityAdapter.ActivityViewHolder>() {

        override fun getItemCount(): Int {
            return activities.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActivityViewHolder {
            val view = parent.inflate(R.layout.item_dashboard)
            return ActivityViewHolder(view, itemClick)
        }

        /**
         * Binding sets the icon, the name and the lock state on every bind, since recycled views
         * keep whatever an earlier item set.
         */
        override fun onBindViewHolder(viewHolder: ActivityViewHolder, position: Int) {
            val item = activities[position]

            viewHolder.itemView.apply {
                menuIcon.setImageResource(item.iconResource())
                menuName.text = item.name

                // A null progress counts as 0. "Listening" matches in any letter case, so it is
                // always unlocked. For example, progress "0" on "Reading" is locked, and "15" is
                // unlocked.
                if ((item.progress?.toInt() ?: 0) > 0 || item.name.equals("Listening",ignoreCase = true) ) {
                    imgLevelLock.hide()

                    viewHolder.itemView.setOnClickListener(ActivityClickListener(viewHolder,item))
                }else{
                    imgLevelLock.show()
                    // Clearing the listener stops a recycled row that used to be unlocked from
                    // still responding to clicks.
                    viewHolder.itemView.setOnClickListener(null)
                }
            }
        }

        /**
         * Stores the click callback passed from the adapter; the holder adds no view binding of
         * its own.
         */
        class ActivityViewHolder(
            view: View,
            val itemClick: (item: ActivityItem) -> Unit
        ) : RecyclerView.ViewHolder(view)
    }
}
