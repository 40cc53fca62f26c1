/*
 * Shows the levels of one selected activity, with a nested list of modules under each level, plus
 * a pie chart and a message area for errors. The activity is read from the fragment arguments in
 * onCreate. Then onStart asks the activity-scoped CommunicationViewModel for levels, and
 * levelsObserver stores them and requests progress. outcomeObserver merges that progress into the
 * stored module objects (lock state, percentages, start date) and hands the list to LevelAdapter,
 * which builds a ModuleAdapter for each level row. Taps on unlocked modules reach the host
 * activity through OnLevelModuleSelectedListener.
 */
package app.communication.activitylevel

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.core.text.bold
import androidx.core.text.buildSpannedString
import androidx.core.text.color
import androidx.core.text.scale
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import app.common.data.Resource
import app.common.util.ThemeHelper
import app.common.util.color.ColorPalette
import app.data.api.CommunicationViewModel
import app.data.api.model.LevelResponse
import app.util.*
import app.model.ActivityModel
import app.model.LevelModel
import app.subscription.ClassroomFeature
import app.subscription.ClassroomFeatureType
import app.ui.base.BaseFragment
import com.brasaren.language.R
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.formatter.PercentFormatter
import kotlinx.android.synthetic.main.fragment_communication_activity_level.*
import kotlinx.android.synthetic.main.item_activity_level.view.*
import kotlinx.android.synthetic.main.item_level_module.view.*
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeoutException

class ActivityLevelListFragment : BaseFragment<CommunicationViewModel>() {
    /**
     * Set in onAttach and cleared in onDetach; while it is null, module taps are dropped by the
     * safe call.
     */
    private var listener: OnLevelModuleSelectedListener? = null
    private val levelCache = HashMap<String, Any>()
    private val moduleCache = HashMap<String, Any>()
    /**
     * The fragment's own copy of the fetched levels. outcomeObserver changes its module objects in
     * place before passing it to the adapter.
     */
    private val levels = arrayListOf<LevelModel>()

    /**
     * Assigned in onCreate. onViewCreated and onStart read it, so they depend on onCreate having
     * run first.
     */
    private lateinit var mSelectedActivity: ActivityModel
    private lateinit var mProduct: ClassroomFeatureType
    private val colors = ColorPalette.LEVELS

    override fun getLayout() = R.layout.fragment_communication_activity_level
    override fun getMenu() = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The host activity must implement the callback interface; any other host makes the attach
        // fail with a RuntimeException.
        if (context is OnLevelModuleSelectedListener)
            listener = context
        else throw RuntimeException("$context must implement OnLevelModuleSelectedListener")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The ViewModel is scoped to the host activity, so every fragment of that activity that
        // asks for this class gets the same instance and the same LiveData.
        mViewModel = activity?.run { ViewModelProviders.of(this)[CommunicationViewModel::class.java] }
            ?: throw RuntimeException("Invalid activity")

        (arguments ?: throw RuntimeException("Invalid arguments")).apply activityId@{
            // The !! throws if the arguments bundle lacks this parcelable, so callers must always
            // supply the selected activity.
            mSelectedActivity = getParcelable("com.brasaren.raceeducare.BUNDLE_SELECTED_ACTIVITY")!!
            mProduct = ClassroomFeature.fromInt(mSelectedActivity.feature)
        }
    }

    override fun onStart() {
        super.onStart()

        // onStart runs each time the fragment becomes visible, so levels are fetched again on
        // every return. When offline, the message view replaces the list and nothing is fetched.
        if (context!!.isConnected)
            mViewModel.fetchLevels(mSelectedActivity.id)
        else showLevelMessage(R.string.msg_no_internet, R.drawable.ic_portable_wifi_off_white_24dp)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The chart shows values as percentages with a white hole of radius 40, and has no
        // description, entry labels or legend.
        communicationProgressChart.apply {
            setUsePercentValues(true)
            description.isEnabled = false
            setDrawHoleEnabled(true)
            setHoleColor(Color.WHITE)
            holeRadius = 40f
            setDrawEntryLabels(false)
            legend.isEnabled = false
        }

        communicationActivityName.text = mSelectedActivity.name

        communicationActivityLevelList.apply {
            setHasFixedSize(true)
            layoutAnimation = AnimationUtils.loadLayoutAnimation(this@ActivityLevelListFragment.context, R.anim.anim_layout_fade_in)

            // The adapter reports every tapped module, but only unlocked ones are forwarded
            // together with the selected activity's id.
            adapter = LevelAdapter(mProduct) {
                if (!it.isLocked)
                    listener?.onModuleSelected(mSelectedActivity.id, it)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Both observers are fields, so removing before observing keeps a single registration when
        // onActivityCreated runs again on the same fragment instance.
        mViewModel.levels.run {
            removeObserver(levelsObserver)
            observe(this@ActivityLevelListFragment, levelsObserver)
        }

        mViewModel.outcome().run {
            removeObserver(outcomeObserver)
            observe(this@ActivityLevelListFragment, outcomeObserver)
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Driven by the Loading states of both observers, which share one progress view.
     */
    override fun isProcessing(value: Boolean) {
        if (value) activityLevelProgress.show()
        else activityLevelProgress.hide()
    }

    override fun showMessage(messageRes: Int) {
        activityLevelProgress.showErrorMessage(messageRes)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private val levelsObserver = Observer<Resource<List<LevelModel>>> {
        when (it) {
            is Resource.Loading -> isProcessing(it.value)
            is Resource.Success -> {
                // The contents are replaced rather than the reference, so outcomeObserver always
                // works on the latest levels.
                with(levels) {
                    clear()
                    addAll(it.data)
                }
                // Progress is requested only after levels arrive because outcomeObserver matches
                // progress entries against these modules. When offline, the modules keep the
                // values the levels response gave them.
                if (activity?.isConnected!!) mViewModel.fetchProgress()
                else toast(R.string.err_no_internet)

                communicationProgressChart.show()

                // The data set is created with no entries and no colours. The formatter's "00"
                // pattern pads single digits, for example 7 becomes "07".
                val dataSet = PieDataSet(arrayListOf(), "Progress").apply {
                    sliceSpace = 3f
                    selectionShift = 5f
                    colors = arrayListOf<Int>()
                }
                communicationProgressChart.data = PieData(dataSet).apply {
                    setValueFormatter(PercentFormatter(DecimalFormat("00")))
                    setValueTextSize(11f)
                    setValueTextColor(Color.WHITE)
                }
                communicationProgressChart.centerText = "0%"
                communicationProgressChart.animateY(1000)
                communicationProgressChart.invalidate()
            }

            is Resource.Failure -> {
                // Connection and timeout errors map to the no-internet text, an unknown host maps
                // to the server-host text, and anything else maps to the empty-data text.
                val errorMessage = when (it.throwable) {
                    is ConnectException -> R.string.msg_no_internet
                    is SocketTimeoutException -> R.string.msg_no_internet
                    is TimeoutException -> R.string.msg_no_internet
                    is UnknownHostException -> R.string.err_server_host
                    else -> R.string.err_empty_data
                }
                // Only the three connection or timeout cases get the wifi-off icon; every other
                // failure gets the error-outline icon.
                val errorIcon = when (it.throwable) {
                    is ConnectException -> R.drawable.ic_portable_wifi_off_white_24dp
                    is SocketTimeoutException -> R.drawable.ic_portable_wifi_off_white_24dp
                    is TimeoutException -> R.drawable.ic_portable_wifi_off_white_24dp
                    is UnknownHostException -> R.drawable.ic_error_outline_white_24dp
                    else -> R.drawable.ic_error_outline_white_24dp
                }
                showLevelMessage(errorMessage, errorIcon)
            }
        }
    }

    private val outcomeObserver = Observer<Resource<LevelResponse>> { outcome ->
        when (outcome) {
            is Resource.Loading -> isProcessing(outcome.value)
            is Resource.Failure -> {
                val messageRes = when (outcome.throwable) {
                    is ConnectException -> R.string.msg_no_internet
                    is SocketTimeoutException -> R.string.msg_no_internet
                    is TimeoutException -> R.string.msg_no_internet
                    is UnknownHostException -> R.string.err_server_host
                    else -> R.string.err_empty_data
                }
                toast(messageRes)
            }
            is Resource.Success -> {
                // Flattens the modules of all levels in level order. These are the same objects
                // held in levels, so the changes below show up in levels too.
                val modules = levels.map { it.modules }.flatten()
                // Each completed entry updates only the first module whose number, as a string,
                // equals its moduleId; entries with no match are skipped.
                outcome.data.responseList.complete.forEach { data ->
                    modules.firstOrNull { it.moduleNumber.toString() == data.moduleId }?.apply module@{
                        // A module stays locked below 30 percent completion, even if it is listed
                        // as complete. For example, 29 stays locked and 30 unlocks.
                        isLocked = data.completionPercentage < 30
                        assessmentPercentage = data.assessmentScore
                        completionPercentage = data.completionPercentage
                        // A date that cannot be parsed leaves startDate empty, and ModuleAdapter
                        // then hides the start-date label.
                        startDate = formatDate(data.completionDate, "dd MMM ''yy") ?: ""
                    }
                }
                // Incomplete entries never change isLocked; those modules keep the lock state they
                // already had.
                outcome.data.responseList.incomplete.forEach { data ->
                    modules.firstOrNull { it.moduleNumber.toString() == data.moduleId }?.apply module@{
                        assessmentPercentage = data.assessmentScore
                        completionPercentage = data.completionPercentage
                        startDate = formatDate(data.completionDate, "dd MMM ''yy") ?: ""
                    }
                }
                // The module right after the last unlocked one is opened as well
                val lastUnlocked = modules.indexOfLast { !it.isLocked }
                // For example, with five modules where indexes 0 to 2 are unlocked, index 3 is
                // unlocked. If none are unlocked, indexOfLast gives -1 and module 0 opens. If the
                // last module is already unlocked, nothing changes.
                if ((lastUnlocked + 1) < modules.size)
                    modules[lastUnlocked + 1].isLocked = false

                // The adapter copies these levels into its own list, then redraws.
                levels.apply {
                    activityLevelMessage.hide()
                    communicationActivityLevelList.show()
                    (communicationActivityLevelList.adapter as LevelAdapter).updateLevels(this)
                }
            }
        }
    }

    /**
     * Swaps the level list for the message view, which shows the given text and icon.
     */
    private fun showLevelMessage(messageRes: Int, iconRes: Int) {
        communicationActivityLevelList.hide()
        activityLevelMessage.show()
        activityLevelMessage.setText(messageRes)
        activityLevelMessage.setIcon(iconRes)
    }

    /**
     * product and currentLevel are not used here; they are only forwarded to each row's
     * ModuleAdapter.
     */
    class LevelAdapter(private val product: ClassroomFeatureType, private var currentLevel: Int = 0,
        val levels: ArrayList<LevelModel> = arrayListOf(), private val itemClick: (LevelModel.LevelModule) -> Unit) :
        RecyclerView.Adapter<LevelAdapter.LevelViewHolder>() {
        /**
         * One pool shared by all nested module lists, so module views can be recycled across
         * different level rows.
         */
        private val sharedPool = RecyclerView.RecycledViewPool()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            LevelViewHolder(parent.inflate(R.layout.item_activity_level), itemClick)

        override fun getItemCount() = levels.size

        override fun onBindViewHolder(holder: LevelViewHolder, position: Int) {
            with(levels[position]) {
                // The header reads "Level " followed by the title in bold accent colour.
                holder.itemView.level.text = buildSpannedString {
                    append("Level ")
                    color(holder.itemView.ctx.getColorCompat(R.color.colorAccent)) { bold { append(title) } }
                }
                holder.itemView.levelModuleList.run {
                    setHasFixedSize(true)
                    setRecycledViewPool(sharedPool)
                    // A new ModuleAdapter is built on every bind, carrying the fragment's click
                    // callback through the holder.
                    adapter = ModuleAdapter(currentLevel, product, modules, holder.itemClick)
                }

                ThemeHelper()
                holder.itemView.levelModuleList.run {
                }
            }
        }

        /**
         * notifyDataSetChanged rebinds every row, which rebuilds each nested ModuleAdapter with
         * the updated module values.
         */
        fun updateLevels(newLevels: ArrayList<LevelModel>) {
            levels.clear()
            levels.addAll(newLevels)
            notifyDataSetChanged()
        }

        inner class LevelViewHolder(view: View, val itemClick: (LevelModel.LevelModule) -> Unit) : RecyclerView.ViewHolder(view)
    }

    class ModuleAdapter(private var currentLevel: Int, private val product: ClassroomFeatureType, private val modules: List<LevelModel.LevelModule>,
        private val itemClick: (LevelModel.LevelModule) -> Unit) : RecyclerView.Adapter<ModuleAdapter.ModuleViewHolder>() {
        private val mColors = ColorPalette.MODULES

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ModuleViewHolder(parent.inflate(R.layout.item_level_module), itemClick)

        override fun getItemCount() = modules.size

        override fun onBindViewHolder(holder: ModuleViewHolder, position: Int) {
            with(modules[position]) {
                val label = buildSpannedString {
                    append("Module\n")
                    scale(1.5f) { bold { append("$moduleNumber") } }
                }
                holder.itemView.run {
                    levelModule.setText(label)
                }

                // Each bind takes a colour from mColors for the row background.
                holder.itemView.moduleDetailContainer.setBackgroundColor(mColors.nextColor())
                // Locked rows show only the lock icon; the start date and percentages are hidden.
                if (isLocked) {
                    holder.itemView.run {
                        levelStartDate.hide()
                        levelCompletionPercentage.hide()
                        imgLevelLock.show()
                    }
                } else {
                    holder.itemView.run {
                        imgLevelLock.hide()
                        levelCompletionPercentage.show()
                    }

                    // An empty startDate comes from missing progress or an unparsable date.
                    if (startDate.isEmpty())
                        holder.itemView.levelStartDate.invisible()
                    else {
                        holder.itemView.run {
                            levelStartDate.show()
                            levelStartDate.setSpannedText(buildSpannedString {
                                scale(1.2f) { bold { append(startDate) } }
                                append("\n")
                                append("Started")
                            })
                        }
                    }
                }

                // This text is set even on locked rows, where the view is hidden. For example,
                // completion 45 and assessment 80 produce "45%", " Assessment", "80%" and "
                // Module" on four lines.
                holder.itemView.levelCompletionPercentage.text = buildSpannedString {
                    scale(1.2f) { bold { append("$completionPercentage%") } }
                    append("\n")
                    append(" Assessment")
                    append("\n")
                    scale(1.2f) { bold { append("$assessmentPercentage%") } }
                    append("\n")
                    append(" Module")
                }

                // Every row reports its module on tap, locked or not; the fragment-side callback
                // does the filtering.
                holder.itemView.setOnClickListener { holder.itemClick(this) }
            }
        }

        inner class ModuleViewHolder(view: View, val itemClick: (LevelModel.LevelModule) -> Unit) : RecyclerView.ViewHolder(view)
    }

    /**
     * Only the text before the first space is parsed, as yyyy-MM-dd in the US locale, then
     * re-rendered with toPattern. In "dd MMM ''yy", the doubled quote prints a literal apostrophe
     * before the two-digit year. Any exception, including a parse failure, yields null.
     */
    private fun formatDate(strDate: String, toPattern: String): String? = try {
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(strDate.split(" ").first())
        date!!.format(toPattern)
    } catch (e: Exception) {
        null
    }

    /**
     * Implemented by the host activity, as onAttach enforces, and it receives the activity id
     * together with the tapped unlocked module.
     */
    interface OnLevelModuleSelectedListener { fun onModuleSelected(activityId: String, module: LevelModel.LevelModule) }
}
