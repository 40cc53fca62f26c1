/*
 * Shows a dashboard's activities in a list loaded through ActivityLevelViewModel and reports a
 * tapped activity to the host activity. newInstance stores the dashboard id in the arguments, and
 * onCreate reads it back and gets the view model scoped to the host activity. onViewCreated then
 * sets up the list, adapter and image preloading and starts the load, and onActivityCreated
 * subscribes activitiesObserver. The observer toggles the progress bar on Loading, swaps the list
 * for an error message on Failure and replaces the adapter's items on Success. A row click goes
 * through ActivityClickListener to the adapter's itemClick lambda, then to the listener captured
 * in onAttach.
 */
package app.communication.activitylevel

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.BaseFragment
import app.util.contextOf as context
import app.util.hide
import app.util.inflate
import app.util.isOnline as isNetworkAvailable
import app.util.setDrawableTop
import app.util.setHtml
import app.util.show
import app.util.showSnackbar as showMessage
import app.common.data.Resource
import app.data.api.ActivityLevelViewModel
import app.glide.GlideApp
import app.glide.GlideRequests
import app.main.model.ActivityModel
import app.session.SessionUtils
import app.ui.colors.ColorPalette
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.util.ViewPreloadSizeProvider
import com.brasaren.language.R
import com.brasaren.communicationlib.ui.benchmark.BenchmarkActivity
import com.brasaren.myelsalib.R as LibR
import kotlinx.android.synthetic.main.common_list_horizontal_progress.view.*
import kotlinx.android.synthetic.main.item_commucation_activity.view.*
import org.jetbrains.anko.internals.AnkoInternals
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Collections
import java.util.concurrent.TimeoutException

class ActivityListFragment : BaseFragment<ActivityLevelViewModel>() {

    companion object {

        @JvmStatic
        fun newInstance(dashboardId: String): ActivityListFragment {
            return ActivityListFragment().apply {
                // onCreate reads this same key; a fragment built without it throws there.
                arguments = bundleOf("com.brasaren.language.BUNDLE_DASHBOARD_ID" to dashboardId)
            }
        }
    }

    /**
     * Set in onCreate; used to start the load and the benchmark screen.
     */
    lateinit var mDashboardId: String

    /**
     * Glide request manager bound to this fragment's lifecycle, shared by the adapter's loads, the
     * preloader and the recycler listener that clears images.
     */
    lateinit var mImageRequest: GlideRequests

    /**
     * Captured in onAttach and cleared in onDetach, so a click after detaching is dropped by the
     * safe call.
     */
    private var listener: ActivityListFragment.OnActivitySelectedListener? = null

    private val activitiesObserver = Observer<Resource<List<ActivityModel>>> { resource ->
        when (resource) {
            is Resource.Loading -> isProcessing(resource.loading)

            is Resource.Failure -> {
                // Connection and timeout errors map to the no-internet message and an unknown host
                // to the server-host message. Any other error, including a null one, gets the
                // empty-data message.
                val res = when (resource.error) {
                    is ConnectException -> LibR.string.msg_no_internet

                    is SocketTimeoutException -> LibR.string.msg_no_internet

                    is TimeoutException -> LibR.string.msg_no_internet

                    is UnknownHostException -> LibR.string.err_server_host

                    else -> LibR.string.err_empty_data
                }

                // Icons follow the same grouping: wifi-off for connection and timeout errors, the
                // outline error icon for the rest.
                val drawable = when (resource.error) {
                    is ConnectException -> LibR.drawable.ic_portable_wifi_off_white_24dp

                    is SocketTimeoutException -> LibR.drawable.ic_portable_wifi_off_white_24dp

                    is TimeoutException -> LibR.drawable.ic_portable_wifi_off_white_24dp

                    is UnknownHostException -> LibR.drawable.ic_error_outline_white_24dp

                    else -> LibR.drawable.ic_error_outline_white_24dp
                }

                showError(res, drawable)
            }

            is Resource.Success -> {
                // Restores the list and hides the message in case an earlier failure swapped them.
                requireView().commonHorizontalList.show()

                requireView().commonHorizontalMessage.hide()

                // The cast relies on onViewCreated having set an ActivityAdapter before data
                // arrives.
                with(requireView().commonHorizontalList.adapter as ActivityListFragment.ActivityAdapter) {
                    // Clearing first makes each success replace the rows rather than append to
                    // them.
                    activities.clear()

                    activities.addAll(resource.data)

                    notifyDataSetChanged()
                }
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.common_list_horizontal_progress
    }

    override fun getMenu(): Int {
        return R.menu.activity_menu_communication
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A host without the interface makes the fragment throw as soon as it is attached.
        if (context is OnActivitySelectedListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnActivitySelectedListener")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val activities = mViewModel.activities()

        // Removing before observing keeps this observer registered at most once if
        // onActivityCreated runs again on this LiveData.
        activities.removeObserver(activitiesObserver)

        // The fragment, not its view, is the lifecycle owner for delivery.
        activities.observe(this, activitiesObserver)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoping to the host activity shares one view model with that activity's other fragments;
        // with no host the fragment throws.
        mViewModel = activity?.run {
            ViewModelProviders.of(this).get(ActivityLevelViewModel::class.java)
        } ?: throw RuntimeException("Invalid id")

        // Throws if the arguments or the id are missing, so the fragment must be built through
        // newInstance.
        mDashboardId = (arguments ?: throw RuntimeException("Invalid dashboard Id")).getString("com.brasaren.language.BUNDLE_DASHBOARD_ID")!!

        mImageRequest = GlideApp.with(this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(getMenu(), menu)

        // The benchmark item is visible only when the stored benchmark state is 0.
        menu.findItem(R.id.action_mibt_test)?.isVisible = SessionUtils.getBenchmarkState(context!!) == 0
    }

    override fun onDetach() {
        super.onDetach()

        listener = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The dashboard id is passed as an Int; a non-numeric id such as "abc" is sent as 1.
            R.id.action_mibt_test -> startActivity(AnkoInternals.createIntent(context!!, BenchmarkActivity::class.java, arrayOf("com.brasaren.language:EXTRA_DASHBOARD_ID" to (mDashboardId.toIntOrNull() ?: 1))))
        }

        // Every item is reported as handled, including ids not matched above.
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().commonHorizontalList.setHasFixedSize(true)

        requireView().commonHorizontalList.layoutAnimation = AnimationUtils.loadLayoutAnimation(context, R.anim.anim_layout_fade_in)

        // A LinearLayoutManager given only a context lays rows out vertically.
        requireView().commonHorizontalList.layoutManager = LinearLayoutManager(context)

        val sizeProvider = ViewPreloadSizeProvider<ActivityModel>()

        val adapter = ActivityListFragment.ActivityAdapter(mImageRequest, sizeProvider, itemClick = { it ->
            listener?.onActivitySelected(it)
        })

        // Preloads images for up to 5 items ahead of scrolling, with the adapter as model
        // provider.
        val callback = RecyclerViewPreloader<ActivityModel>(this, adapter, sizeProvider, 5)

        requireView().commonHorizontalList.adapter = adapter

        requireView().commonHorizontalList.addOnScrollListener(callback)

        // With no view cache, rows scrolled off go straight to the pool and through the recycler
        // listener below.
        requireView().commonHorizontalList.setItemViewCacheSize(0)

        // Clearing the image view on recycle cancels its pending load so a reused holder never
        // shows an earlier row's image.
        requireView().commonHorizontalList.setRecyclerListener { holder ->
            holder as ActivityListFragment.ActivityAdapter.ActivityViewHolder

            mImageRequest.clear(holder.itemView.imgCommActivity)
        }

        // Without a network no request is made and the error shows at once.
        if (isNetworkAvailable(context!!)) {
            mViewModel.load(mDashboardId)
        } else {
            showError(R.string.err_no_internet, R.drawable.ic_portable_wifi_off_white_24dp)
        }
    }

    override fun isProcessing(handle: Boolean) {
        if (handle) {
            requireView().commonHorizontalProgress.show()
        } else {
            requireView().commonHorizontalProgress.hide()
        }
    }

    /**
     * Writes onto the progress view, not the message view that showError uses.
     */
    override fun showMessage(resId: Int) {
        requireView().commonHorizontalProgress.showMessage(resId)
    }

    /**
     * Hides the list and shows the message view with the icon above the text; the Success branch
     * reverses this.
     */
    private fun showError(resId: Int, icon: Int) {
        requireView().commonHorizontalList.hide()

        requireView().commonHorizontalMessage.show()

        requireView().commonHorizontalMessage.setDrawableTop(icon)

        requireView().commonHorizontalMessage.setText(resId)
    }

    /**
     * Handle clicks on [ActivityModel] items
     */
    interface OnActivitySelectedListener {

        /**
         * Receives the ActivityModel of the tapped row.
         */
        fun onActivitySelected(activity: ActivityModel)
    }

    /**
     * Handles drawing the activity row in the recycler view and clicks on each item
     */
    class ActivityAdapter(private val imageRequest: GlideRequests,
                          private val sizeProvider: ViewPreloadSizeProvider<ActivityModel>,
                          val activities: ArrayList<ActivityModel> = arrayListOf(),
                          private val itemClick: (ActivityModel) -> Unit)
        : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ListPreloader.PreloadModelProvider<ActivityModel> {

        /**
         * Palette for each row's detail background; a change takes effect on the next bind.
         */
        var mColors = ColorPalette.DEFAULT

        override fun getPreloadRequestBuilder(item: ActivityModel): RequestBuilder<*> {
            // Preloads fetch preloadImage while binding loads image; DiskCacheStrategy.ALL keeps
            // both source and transformed data on disk.
            return imageRequest.load(item.preloadImage)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
        }

        override fun getPreloadItems(position: Int): MutableList<ActivityModel> {
            // An empty list yields no preload models; otherwise each position maps to exactly one.
            return if (activities.isEmpty()) {
                Collections.emptyList()
            } else {
                Collections.singletonList(activities[position])
            }
        }

        override fun getItemCount()
                = activities.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
                = ActivityViewHolder(parent.inflate(R.layout.item_commucation_activity), itemClick).also {
            // ViewPreloadSizeProvider takes its size from the first view it receives, so the first
            // inflated image view fixes the preload size.
            sizeProvider.setView(it.itemView.findViewById(R.id.imgCommActivity))
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val current = activities[position]

            with(holder as ActivityViewHolder) {
                itemView.lblCommActivityName.text = current.name

                itemView.lblCommActivityTitle.text = current.title

                // detail must be non-null, or binding throws.
                itemView.lblCommActivityDetail.setHtml(current.detail!!)

                itemView.commActivityDetailContainer.setBackgroundColor(mColors.color())

                // The placeholder shows while the image loads.
                imageRequest.load(current.image)
                    .placeholder(R.drawable.img_communication)
                    .into(itemView.imgCommActivity)

                // Locked rows replace the title and detail text, so lockedTitle must be non-null
                // on locked items.
                if (current.isLocked) {
                    with(itemView) {
                        lblCommActivityTitle.text = current.lockedTitle!!

                        // The leading line breaks push the price down; the price fills the payment
                        // string and gets a /Month suffix.
                        lblCommActivityDetail.setHtml("<br><br><br><br><br><center><b><big>${context().getString(R.string.payment, current.price)}/Month</big></b></center>")

                        imgCommLocked.show()
                    }
                } else {
                    // Holders are reused, so an unlocked row hides the lock icon and re-shows the
                    // text views a locked row may have left behind.
                    with(itemView) {
                        lblCommActivityDetail.show()

                        lblCommActivityTitle.show()

                        imgCommLocked.hide()
                    }
                }

                // A new listener on each bind makes the click carry this row's current item, not
                // the one a reused holder showed before.
                itemView.setOnClickListener(ActivityClickListener(this, current))
            }
        }

        /**
         * View holder for the activity rows and item views inside the recycler view
         */
        inner class ActivityViewHolder(view: View, val itemClick: (ActivityModel) -> Unit)
            : RecyclerView.ViewHolder(view)
    }
}
