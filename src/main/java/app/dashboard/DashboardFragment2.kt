/*
 * Shows a two-column grid of dashboard menus loaded through an activity-scoped DashboardViewModel
 * and passes each tap to the host activity together with the latest vote value. onStart asks for
 * the menu for today's date when a network is available. menuObserver then sets up the banner,
 * filters or locks entries based on session values and hands the list to DashboardAdapter, while
 * voteObserver keeps votedFor current. The adapter maps each title to a local icon and label, and
 * it also acts as a Glide preload model provider for icon URLs near the scroll position. The host
 * activity must implement OnDashboardMenuSelectedListener, or onAttach throws.
 */
package app.dashboard

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.response.ResultEnvelope
import app.dashboard2.DashboardMenu
import app.dashboard2.DashboardViewModel
import app.session.SessionUtils
import app.subscription.ClassroomFeature
import com.bumptech.glide.ListPreloader.PreloadModelProvider
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.util.ViewPreloadSizeProvider
import app.util.dimenPx as getDimension
import app.common.data.Resource
import app.util.ViewUtils
import app.glide.GlideApp
import app.glide.GlideRequests
import core.ui.BaseFragment
import kotlinx.android.synthetic.main.fragment_dashboard.*
import kotlinx.android.synthetic.main.item_dashboard.view.*
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeoutException

/**
 * Dashboard fragment that contains functionality of
 *
 *  - Holds a [RecyclerView] to display available learning content.
 *  - Tapping on an item will take user to item specific implementation
 */
class DashboardFragment2 : BaseFragment<DashboardViewModel>() {
    /**
     * Set from the host context in onAttach and cleared in onDetach. The adapter's click lambda
     * uses a safe call, so a tap after detach does nothing.
     */
    var listener: OnDashboardMenuSelectedListener? = null
    /**
     * Created in onCreate and tied to this fragment's lifecycle. It is shared with the adapter for
     * preloading and is used to clear the icon views of recycled rows.
     */
    lateinit var mImageRequest: GlideRequests

    /**
     * Only voteObserver changes this, on a success. Every tap reads it at tap time, so a tap
     * before any vote result passes the initial value.
     */
    var votedFor = ""

    /**
     * Handles menu results. Loading toggles the spinner, and failure shows a toast chosen by
     * exception type. Success draws the banner and the grid, then stores the pair's second string
     * as a preference.
     */
    val menuObserver = Observer<Resource<Pair<List<DashboardMenu>, String>>> { outcome ->
        when (outcome) {
            is Resource.Loading -> isProcessing(outcome.isLoading)
            is Resource.Failure -> {
                // Refused connections and both kinds of timeout share the no-internet text, and an
                // unresolved host gets its own text. Any other throwable, including null, falls to
                // the empty-data message because no `is` check matches null.
                val error = when (outcome.throwable) {
                    is ConnectException -> com.brasaren.myelsalib.R.string.msg_no_internet
                    is SocketTimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet
                    is TimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet
                    is UnknownHostException -> com.brasaren.myelsalib.R.string.err_server_host
                    else -> com.brasaren.myelsalib.R.string.err_empty_data
                }

                ViewUtils.showToast(this, error)
            }

            is Resource.Success -> {
                //  checking the internet connectivity
                if (ViewUtils.isNetworkAvailable(activity!!)) {
                    // Every success asks the view model to refresh while the device reports a
                    // network. Without a network it only shows a toast, and the received list is
                    // still rendered below.
                    mViewModel.refreshDashboard()
                } else {
                    ViewUtils.showToast(this, com.brasaren.language.R.string.err_no_internet)
                }

                // The first element of the pair is the menu list. The second is a string handled
                // after the list, whether or not the list is empty.
                val menus = outcome.data.first
                if (menus.isNotEmpty()) {
                    // The banner URL and title come only from the first menu entry. Banner fields
                    // on later entries are ignored.
                    val imgUrl = menus.first().bannerUrl
                    val imgBannerTitle = menus.first().bannerTitle

                    if (!imgUrl.isNullOrEmpty()) {
                        // The banner is hidden before Glide starts the load, and the view and
                        // title go to BannerRequestListener. The image is sized to the screen
                        // width by the _45sdp dimension.
                        ViewUtils.hide(imgBanner)

                        // Get the screen width so that we can set image as exact screen width
                        val screenWidth = ViewUtils.getScreenWidth(context!!)

                        // Get image height
                        val imgHeight = context!!.getDimension(com.intuit.sdp.R.dimen._45sdp)

                        // Load image with exact height and width from URL
                        GlideApp.with(this)
                            .load(imgUrl)
                            .placeholder(com.brasaren.language.R.drawable.img_banner_placeholder)
                            .listener(BannerRequestListener(imgBanner, imgBannerTitle))
                            .override(screenWidth, imgHeight)
                            .into(imgBanner)
                    } else {
                        ViewUtils.hide(imgBanner)
                    }
                    // A non-empty list shows the grid and hides the message view, undoing an
                    // earlier showErrorMessage call from onStart or an empty result.
                    ViewUtils.show(dashboardMenuList)
                    ViewUtils.hide(dashboardMessage)

                    // The version code is compared as text. On a match, only the exact,
                    // case-sensitive title in the loop below is dropped, and the notice saving,
                    // school-code filter and lock rules in the else branch are all skipped.
                    if (SessionUtils.getVersionCode(activity!!).toString() == "117"){
                        val menuTemp = ArrayList<DashboardMenu>()

                        for (a in menus){
                            if (a.title != "Choose Your Angrez Dost"){
                                menuTemp.add(a)
                            }
                        }

                        adapter.updateMenus(menuTemp)
                    }else{
                        // Save the dashboard notice
                        val dashboardNotice = menus[0].notice
                        // The notice is read only from the first entry. It is saved only when
                        // non-empty, so an empty or null notice leaves any earlier saved value
                        // untouched.
                        if (!dashboardNotice.isNullOrEmpty()) {
                            SessionUtils.saveDashboardNotice(activity!!, menus[0].notice)
                        }

                        // Filled only by the non-"S1" branch. The "S1" branch builds its own list.
                        val tempMenu = ArrayList<DashboardMenu>()
                        // For school-code "S1", not allowed to see the test-menu
                        if (SessionUtils.getSchoolCode(activity!!) == "S1") {
                            val m = ArrayList<DashboardMenu>()

                            for (n in menus) {
                                // The match is case-insensitive. For example, "Class Test", "My
                                // Test" and "Class Test Report" are all removed for this school
                                // code.
                                if (!n.title.contains("test", true)) {
                                    m.add(n)
                                }
                            }

                            adapter.updateMenus(m)
                        }else{
                            menus.forEach {
                                // The feature check does not depend on the item but runs once per
                                // menu. A matching menu is marked locked on the outcome's own
                                // object, and nothing here ever sets locked back to false.
                                var isAvailable = ClassroomFeature.ClassroomFeatureType.MYLIVECLASS.isAvailable(activity!!)
                                if (isAvailable.not() && it.title.contains("myLive Classroom", true)){
                                    it.locked = true
                                }

                                tempMenu.add(it)
                            }
                            adapter.updateMenus(tempMenu)
                        }
                    }
                } else {
                    // An empty list replaces the grid with the empty-data text and its icon. The
                    // banner is left as it was.
                    showErrorMessage(
                        com.brasaren.language.R.string.err_empty_data,
                        com.brasaren.language.R.drawable.ic_activity_white_24dp
                    )
                }

                // The referral string is saved even when the menu list was empty. activity?.let
                // skips the save if the fragment is no longer attached.
                if (outcome.data.second.isNotEmpty()) {
                    activity?.let { ViewUtils.saveStringPref(it, "preference::profile", "prefKeyRefferal", outcome.data.second) }
                }
            }
        }
    }

    /**
     * Tracks the teacher-voting result. Loading only shows a toast and never touches the spinner,
     * a failure shows a toast, and success replaces votedFor for later taps.
     */
    val voteObserver = Observer<Resource<ResultEnvelope>> { outcome ->
        when (outcome) {
            is Resource.Loading -> {
                if (outcome.isLoading) {
                    ViewUtils.showToast(this, "Fetching activity progress report")
                }
            }

            is Resource.Failure -> {
                // Uses the same exception mapping as menuObserver, except that the fallback text
                // is the activity progress report error.
                val error = when (outcome.throwable) {
                    is ConnectException -> com.brasaren.myelsalib.R.string.msg_no_internet
                    is SocketTimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet
                    is TimeoutException -> com.brasaren.myelsalib.R.string.msg_no_internet
                    is UnknownHostException -> com.brasaren.myelsalib.R.string.err_server_host
                    else -> com.brasaren.language.R.string.err_activity_progress_report
                }

                ViewUtils.showToast(this, error)
            }

            is Resource.Success -> {
                votedFor = outcome.data.attributes.votedFor
            }
        }
    }

    /**
     * Hides the grid and shows the message with the icon drawn above the text. The second argument
     * of setCompoundDrawablesWithIntrinsicBounds is the top slot, and 0 clears a side.
     */
    fun showErrorMessage(@StringRes error: Int, @DrawableRes icon: Int) {
        ViewUtils.hide(dashboardMenuList)
        ViewUtils.show(dashboardMessage)
        dashboardMessage.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0)
        dashboardMessage.text = ViewUtils.getStringRes(this, error)
    }

    /**
     * Reads the adapter back from the list set in onViewCreated. The cast throws if no adapter is
     * set, so updateMenus is only reached through observers registered after the view exists.
     */
    val adapter: DashboardAdapter
        get() = dashboardMenuList.adapter as DashboardAdapter

    override fun getLayout(): Int = com.brasaren.language.R.layout.fragment_dashboard

    override fun getMenu(): Int = 0

    override fun showMessage(error: Int) {
        ViewUtils.showToast(this, error)
    }

    /**
     * Only the visibility of the progress view changes. Other views keep their state.
     */
    override fun isProcessing(state: Boolean) {
        if (state) {
            ViewUtils.show(dashboardProgress)
        } else {
            ViewUtils.hide(dashboardProgress)
        }
    }

    /**
     * The observers are bound to viewLifecycleOwner, so they stop when the view is destroyed. They
     * are added again on each new view without stacking duplicates.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mViewModel.dashboardMenuOutcome.observe(viewLifecycleOwner, menuObserver)
        mViewModel.teacherVotingOutcome.observe(viewLifecycleOwner, voteObserver)
    }

    /**
     * Fails fast at attach time, so every later listener call can rely on the host implementing
     * the callback.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is OnDashboardMenuSelectedListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnDashboardMenuSelectedListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = activity ?: throw RuntimeException("Invalid activity")
        // Scoping to the activity means any other fragment using the same activity gets the same
        // DashboardViewModel and the same outcome streams.
        mViewModel = ViewModelProviders.of(activity).get(DashboardViewModel::class.java)
        mImageRequest = GlideApp.with(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Runs each time the fragment becomes visible again, so the menu is requested again on every
     * return. The date is formatted as yyyy-MM-dd with Locale.US, so the digits stay ASCII
     * whatever the device locale.
     */
    override fun onStart() {
        super.onStart()
        if (ViewUtils.isNetworkAvailable(context!!)) {
            // Shows the spinner at once instead of waiting for the Loading outcome. A later
            // Loading(false) hides it.
            isProcessing(true)
            val date = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
            mViewModel.getDashboardMenu(date)
        } else {
            showErrorMessage(
                com.brasaren.language.R.string.msg_no_internet,
                com.brasaren.language.R.drawable.ic_portable_wifi_off_white_24dp
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The grid's size does not depend on its contents, so RecyclerView can skip relayout when
        // items change.
        dashboardMenuList.setHasFixedSize(true)

        dashboardMenuList.itemAnimator = DefaultItemAnimator()

        // Items flow into two columns. For example, five menus fill three rows, and the last row
        // has one item.
        dashboardMenuList.layoutManager = GridLayoutManager(context, 2)

        val sizeProvider = ViewPreloadSizeProvider<DashboardMenu>()

        // The lambda reads votedFor when the tap happens, not when the adapter is built.
        val adapter = DashboardAdapter(mImageRequest, sizeProvider) {
            listener?.onMenuSelected(it,votedFor)
        }
        // Preloads icon requests for up to 10 items beyond the visible ones as the user scrolls.
        // The adapter supplies the models and the size provider supplies their sizes.
        val preloader = RecyclerViewPreloader(this, adapter, sizeProvider, 10)
        dashboardMenuList.adapter = adapter
        dashboardMenuList.addOnScrollListener(preloader)
        // Each holder can be cast here because onCreateViewHolder only ever creates
        // DashboardViewHolder. Clearing cancels any Glide request still tied to the recycled icon
        // view.
        dashboardMenuList.setRecyclerListener(object : RecyclerView.RecyclerListener {
            override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
                holder as DashboardAdapter.DashboardViewHolder
                mImageRequest.clear(holder.itemView.menuIcon)
            }

        })
    }

    /**
     * Owns a mutable menu list that only updateMenus replaces. It also serves as the preload model
     * provider, so preloading and binding read the same list.
     */
    class DashboardAdapter(
        val imageRequest: GlideRequests,
        val sizeProvider: ViewPreloadSizeProvider<DashboardMenu>,
        val menus: ArrayList<DashboardMenu> = ArrayList(),
        val itemClick: (DashboardMenu) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        PreloadModelProvider<DashboardMenu> {
        /**
         * Returns one model per adapter position, or none while the list is empty. The position is
         * assumed to be inside the list.
         */
        override fun getPreloadItems(position: Int): MutableList<DashboardMenu> {
            return if (menus.isEmpty()) {
                Collections.emptyList()
            } else {
                Collections.singletonList(menus[position])
            }
        }

        /**
         * Preloads the item's remote icon URL with every disk cache mode enabled. The icon image
         * in onBindViewHolder comes from local drawables.
         */
        override fun getPreloadRequestBuilder(item: DashboardMenu): RequestBuilder<*>? {
            return imageRequest
                .load(item.iconUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
        }


        override fun getItemCount(): Int = menus.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val dashboardViewHolder = holder as DashboardViewHolder
            val menu = menus[position]
            holder.itemView.menuIcon.apply {
                // The first matching branch wins, so order matters. For example, "Assignment
                // Report" matches the exact check before the broader "assignment" check.
                // "Attendance Report" written with an ordinary space misses the non-breaking-space
                // check and reaches "attendance", which gives img_attendance. A title that matches
                // nothing gets 0, which clears the image.
                val res = when {
                    menu.title.contains("syllabus", true) ->
                        com.brasaren.language.R.drawable.img_syllabus

                    menu.title.contains("exam", true) -> com.brasaren.language.R.drawable.img_exam

                    menu.title.equals("Academic Report", true) ->
                        com.brasaren.language.R.drawable.academicreport

                    menu.title.equals("Assignment Report", true) ->
                        com.brasaren.language.R.drawable.assignmentreport

                    menu.title.contains("Attendance \u00a0Report", true) ->
                        com.brasaren.language.R.drawable.attendancereport
                    menu.title.contains("mycontest", true) ->
                        com.brasaren.language.R.drawable.img_contest

                    menu.title.contains("worksheet", true) ->
                        com.brasaren.language.R.drawable.img_worksheet

                    menu.title.contains("assignment", true) ->
                        com.brasaren.language.R.drawable.assignment

                    menu.title.contains("writing", true) ->
                        com.brasaren.language.R.drawable.img_writing

                    menu.title.contains("inbox", true) ||
                            menu.title.equals("Communication", true) ->
                        com.brasaren.language.R.drawable.communication
                    menu.title.contains("mycom", true) ->
                        com.brasaren.language.R.drawable.img_communication

                    menu.title.contains("grammar", true) ->
                        com.brasaren.language.R.drawable.img_grammar_dashboard

                    menu.title.contains("Manager", true) ->
                        com.brasaren.language.R.drawable.img_class_manager

                    menu.title.contains("calendar", true) ->
                        com.brasaren.language.R.drawable.img_calendar

                    menu.title.contains("attendance", true) ->
                        com.brasaren.language.R.drawable.img_attendance
                    menu.title.contains("choose", true) ->
                        com.brasaren.language.R.drawable.avatar_icon

                    menu.title.contains("Teacher", true) ->
                        com.brasaren.language.R.drawable.vote

                    menu.title.contains("Notify", true) ->
                        com.brasaren.language.R.drawable.mail
                    menu.title.contains("Report Analysis", true) ->
                        com.brasaren.language.R.drawable.report

                    menu.title == "Young Ruskin Bond" -> com.brasaren.language.R.drawable.rbcontest
                    menu.title.equals("Class Test", true) -> com.brasaren.language.R.drawable.taketest
                    menu.title.equals("Class Test Report", true) -> com.brasaren.language.R.drawable.report
                    menu.title.contains("Admission", true) -> com.brasaren.language.R.drawable.admission
                    menu.title.contains("fees", true) -> com.brasaren.language.R.drawable.fee
                    menu.title.contains("angrez", true) -> com.brasaren.language.R.drawable.avatar_icon
                    menu.title.contains("games", true) -> com.brasaren.language.R.drawable.img_game
                    menu.title.contains("myLibrary", true) -> com.brasaren.language.R.drawable.ruskingallery
                    menu.title.contains("myLive Classroom", true) -> com.brasaren.language.R.drawable.garrilor

                    menu.title.contains("chat", true) -> com.brasaren.language.R.drawable.chat_icon

                    menu.title.contains("My Test", true) -> com.brasaren.language.R.drawable.challengecontest

                    menu.title == "Young Ruskin Bond Contest Result" -> com.brasaren.language.R.drawable.bond
                    menu.title.contains("course", true) -> com.brasaren.language.R.drawable.course_icon

                    else -> 0
                }

                setImageResource(res)
            }

            // The extra tag is shown only for these two titles, in any letter case. It is hidden
            // otherwise so a recycled row does not keep it.
            if (menu.title.contains("mylibrary", true)
                || menu.title.contains("mylive classroom", true)) {
                ViewUtils.show(dashboardViewHolder.itemView.imgnewtag)
            } else {
                ViewUtils.hide(dashboardViewHolder.itemView.imgnewtag)
            }

            // The lock icon follows the flag set in menuObserver. Both branches set it, so
            // recycled rows never keep a stale lock.
            if (menu.locked)
                ViewUtils.show(dashboardViewHolder.itemView.imgLevelLock)
            else
                ViewUtils.hide(dashboardViewHolder.itemView.imgLevelLock)

            // The first match decides the label. A worksheet gets the "Coming Soon" suffix unless
            // the session school code equals the literal in the first branch. Any title not
            // matched keeps its own text.
            when {
                menu.title.contains("worksheet", true) && SessionUtils.getSchoolCode(holder.itemView.context) == "5550100000" ->
                    holder.itemView.menuName.text = "Worksheet"

                menu.title.contains("worksheet", true) ->
                    holder.itemView.menuName.text =
                        "Worksheet\n(Coming Soon)"

                menu.title.contains("teacher", true) -> holder.itemView.menuName.text ="Thank You Teacher"

                menu.title.contains("My Test",true) -> holder.itemView.menuName.text ="myTest"

                menu.title.contains("Fees",true) -> holder.itemView.menuName.text ="E Commerce"

                menu.title.contains("Chat",true) -> holder.itemView.menuName.text ="Voice Chat"

                else -> holder.itemView.menuName.text =
                    menu.title
            }

            // A new click listener is set on every bind with that position's holder and menu, so a
            // recycled row never reports an earlier item.
            holder.itemView.setOnClickListener(
                DashboardItemClickListener(
                    dashboardViewHolder,
                    menu
                )
            )
        }

        /**
         * Each new holder wraps the adapter's click lambda. Its icon view goes to sizeProvider so
         * that preload requests use the icon's real size.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = ViewUtils.inflate(parent, com.brasaren.language.R.layout.item_dashboard)
            val viewHolder = DashboardViewHolder(view) {
                itemClick.invoke(it)
            }
            sizeProvider.setView(viewHolder.itemView.menuIcon)
            return viewHolder
        }

        /**
         * Replaces the contents of the adapter's own list instead of the reference, then redraws
         * everything. Callers pass new lists, so the clear cannot empty the source.
         */
        fun updateMenus(newItems: List<DashboardMenu>) {
            this.menus.clear()
            this.menus.addAll(newItems)
            notifyDataSetChanged()
        }

        /**
         * Stores the click lambda passed in from onCreateViewHolder. It is inner so it can reach
         * the adapter.
         */
        inner class DashboardViewHolder(
            v: View,
            val itemClick: (DashboardMenu) -> Unit
        ) : RecyclerView.ViewHolder(v)
    }

    /**
     * Interface to provide callbacks for notifying the host activity of events
     * that require user to be redirected to a new screen.
     */
    interface OnDashboardMenuSelectedListener {
        /**
         * Invoked when user taps on an item on dashboard.
         */
        fun onMenuSelected(menu: DashboardMenu,votedSelected: String)
    }
}
