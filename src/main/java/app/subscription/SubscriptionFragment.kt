/*
 * Shows the activities of one dashboard in a list and runs a subscription flow when one is tapped.
 * The ViewModel is scoped to the host activity, so its `activities`, `coupon` and `plan` LiveData
 * can be shared with other screens of that activity. Tapping an activity stores it in `dashboard`
 * and asks the ViewModel to verify a coupon. The `plan` observer later reads that stored item to
 * build a price dialog. The `coupon` observer reports the verification result and, on "valid",
 * marks the user subscribed and finishes the activity.
 */
package app.subscription

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.SubscriptionActivityAdapter
import app.base.BaseFragment
import app.data.api.ActivityLevelViewModel
import app.common.data.Resource
import app.glide.GlideRequests
import app.logging.AppLogger
import app.main.model.ActivityModel
import app.session.SessionUtils
import app.subscription.model.ProductDiscountResponse
import app.util.ViewUtils
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader
import com.bumptech.glide.util.ViewPreloadSizeProvider
import com.brasaren.language.R
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

class SubscriptionFragment : BaseFragment<ActivityLevelViewModel>(){
    override fun getMenu(): Int {
        return 0
    }

    /**
     * Set in onCreate from the "dashboard_id" argument that newInstance puts in the arguments;
     * used to load the activity list.
     */
    private lateinit var mDashboardId: String

    /**
     * The last tapped activity; planObserver dereferences it with !!, so a plan result must not
     * arrive before a tap. The discounted branch also overwrites its price.
     */
    private var dashboard: ActivityModel? = null

    private lateinit var mImageRequest: GlideRequests


    lateinit var mCouponDialog: CouponDialogFragment

    override fun getLayout(): Int {
        return R.layout.common_list_horizontal_progress
    }

    /**
     * Shows the horizontal progress bar while processing is true and hides it otherwise; requires
     * the view to exist.
     */
    override fun isProcessing(processing: Boolean) {
        val progress = requireView().findViewById<View>(R.id.commonHorizontalProgress)
        if (processing) {
            ViewUtils.show(progress)
        } else {
            ViewUtils.hide(progress)
        }
    }

    /**
     * The observers are attached here, after the view exists, because their callbacks look up
     * views through requireView.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupActivitiesObserver()
        setupPromoObserver()
        setupPlanObserver()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the host activity as the ViewModel owner, so the same instance outlives this
        // fragment. It throws if the fragment is not yet attached.
        this.mViewModel = ViewModelProviders.of(this.activity ?: throw RuntimeException("Invalid activity"))
            .get(ActivityLevelViewModel::class.java)
        // Throws unless the fragment was created with a "dashboard_id" string argument, as
        // newInstance provides.
        mDashboardId = (arguments ?: throw RuntimeException("Invalid dashboard id")).getString("dashboard_id")!!
        mImageRequest = ViewUtils.getImageRequest(this)
        mCouponDialog = CouponDialogFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rvActivities = requireView().findViewById<RecyclerView>(R.id.commonHorizontalList)

        rvActivities.setHasFixedSize(true)
        rvActivities.layoutAnimation =
            AnimationUtils.loadLayoutAnimation(context, R.anim.anim_layout_fade_in)
        rvActivities.layoutManager = LinearLayoutManager(context)

        val sizeProvider = ViewPreloadSizeProvider<ActivityModel>()
        // The lambda runs on an item tap. If the product is already available it only shows a
        // toast. Otherwise, when online, it sends the user id and product id to verifyCoupon; the
        // reply arrives through couponObserver.
        val adapter = SubscriptionActivityAdapter(mImageRequest, sizeProvider) {
                try {
                    dashboard = it
                    val access = ClassroomFeature.getType(it.productId)
                    if (access.isAvailable(context!!)) {
                        ViewUtils.showToast(this, "You have already subscribed to " + it.name)
                    }
                    else {
                        val connected = activity?.let { ViewUtils.isConnected(it) }!!
                        if (connected) {
                            mViewModel.verifyCoupon(
                                SessionUtils.getUserId(this.activity!!).toString(),
                                it.productId
                            )
                        }
                        else
                            ViewUtils.showToast(this, R.string.err_no_internet)
                    }
                }
                catch (exc : Exception)
                {
                    // If the availability check throws, the error is logged and the same online
                    // check and coupon verification run anyway.
                    AppLogger.e(exc)
                    val connected = activity?.let { ViewUtils.isConnected(it) }!!
                    if(connected)
                    {
                        mViewModel.verifyCoupon(SessionUtils.getUserId(this.activity!!).toString(),
                            it.productId)
                    }
                    else
                        ViewUtils.showToast(this, R.string.err_no_internet)
                }


            }
        // Glide preloads images for up to 5 items beyond the visible ones. The adapter supplies
        // the models and sizeProvider supplies the target size.
        val scrollListener = RecyclerViewPreloader(this, adapter, sizeProvider, 5)
        rvActivities.adapter = adapter
        rvActivities.addOnScrollListener(scrollListener)
        // Cancels the Glide load on a recycled row, so a reused holder does not receive an image
        // meant for its previous item.
        rvActivities.setRecyclerListener { holder ->
            holder as SubscriptionActivityAdapter.ViewHolder
            val image = holder.itemView.findViewById<ImageView>(R.id.imgCommActivity)
            mImageRequest.clear(image)
        }
        // The first load is requested only when online; offline, the list is replaced at once by
        // the no-internet message.
        if (ViewUtils.isConnected(context!!)) {
            mViewModel.loadActivities(mDashboardId)
        } else {
            showErrorState(R.string.err_no_internet, R.drawable.ic_portable_wifi_off_white_24dp)
        }
    }

    /**
     * Swaps the list for the message view and sets the given text; activitiesObserver reverses
     * this on success.
     */
    private fun showErrorState(@StringRes errorMessage: Int, @DrawableRes errorDrawable: Int) {
        ViewUtils.hide(requireView().findViewById<RecyclerView>(R.id.commonHorizontalList))
        ViewUtils.show(requireView().findViewById<TextView>(R.id.commonHorizontalMessage))
        ViewUtils.setTextColor(
            requireView().findViewById<TextView>(R.id.commonHorizontalMessage),
            errorDrawable
        )
        requireView().findViewById<TextView>(R.id.commonHorizontalMessage)
            .setText(errorMessage)
    }

    // Network failures share one message; an unknown host gets its own.
    @StringRes
    private fun getErrorMessage(
        error: Throwable,
        @StringRes defaultMessage: Int = com.brasaren.myelsalib.R.string.err_empty_data
    ): Int =
        when (error) {
            is ConnectException, is SocketTimeoutException, is TimeoutException ->
                com.brasaren.myelsalib.R.string.msg_no_internet
            is UnknownHostException -> com.brasaren.myelsalib.R.string.err_server_host
            else -> defaultMessage
        }

    /**
     * Only connection and timeout failures get the wifi-off icon; anything else, including
     * UnknownHostException, gets the generic error icon.
     */
    @DrawableRes
    private fun getErrorImage(error: Throwable): Int =
        when (error) {
            is ConnectException, is SocketTimeoutException, is TimeoutException ->
                com.brasaren.myelsalib.R.drawable.ic_portable_wifi_off_white_24dp
            else -> com.brasaren.myelsalib.R.drawable.ic_error_outline_white_24dp
        }

    /**
     * Removing before observing keeps the same observer instance from being registered twice when
     * the fragment's view is recreated.
     */
    private fun setupActivitiesObserver() {
        val activitiesLiveData = mViewModel.activities
        activitiesLiveData.removeObserver(activitiesObserver)
        activitiesLiveData.observe(this, activitiesObserver)
    }

    /**
     * Loading toggles the progress bar, and Failure maps the error to a message and icon. Success
     * shows the list again and replaces all adapter items with the new data.
     */
    private val activitiesObserver = Observer<Resource<List<ActivityModel>>> { resource ->
        when (resource) {
            is Resource.Loading -> {
                isProcessing(resource.isLoading)
            }
            is Resource.Failure -> {
                showErrorState(getErrorMessage(resource.error), getErrorImage(resource.error))
            }
            is Resource.Success -> {
                val activities = resource.data

                val rvActivities =
                    requireView().findViewById<RecyclerView>(R.id.commonHorizontalList)
                ViewUtils.show(rvActivities)

                val tvMessage =
                    requireView().findViewById<TextView>(R.id.commonHorizontalMessage)
                ViewUtils.hide(tvMessage)

                (rvActivities.adapter as SubscriptionActivityAdapter).apply {
                    items.clear()
                    items.addAll(activities)
                    // A full refresh is used because the whole item list was replaced.
                    notifyDataSetChanged()
                }
            }
        }
    }

    override fun showMessage(message: Int) {
        ViewUtils.showToast(this, message)
    }

    /**
     * Same remove-then-observe pattern as setupActivitiesObserver, applied to the coupon result.
     */
    private fun setupPromoObserver() {
        val coupon = mViewModel.coupon
        coupon.removeObserver(couponObserver)
        coupon.observe(this, couponObserver)
    }
    var query: String = ""

    private fun setupPlanObserver() {
        mViewModel.plan.removeObserver(planObserver)
        mViewModel.plan.observe(this, planObserver)
    }
    /**
     * Only Success is handled. It opens a borderless dialog that closes on an outside touch and
     * shows the stored activity's name, price and any discount. The subscribe button hands the
     * dialog and activity to SubscriptionDialogClickListener.
     */
    private val planObserver = Observer<Resource<ProductDiscountResponse>> { resource ->
        when (resource) {
            is Resource.Success -> {
                val activity = dashboard!!
                val planDiscount = resource.data
                val dialog = activity.let {
                    this.activity!!.let {
                        Dialog(it)
                    }.apply {
                        requestWindowFeature(Window.FEATURE_NO_TITLE)
                        setCanceledOnTouchOutside(true)
                        window?.setBackgroundDrawableResource(android.R.color.transparent)
                    }
                }
                // The dialog takes 90% of each screen dimension; for example, a 1080 by 1920 pixel
                // screen gives 972 by 1728.
                val width = (resources.displayMetrics.widthPixels * 0.9).toInt()
                val height = (resources.displayMetrics.heightPixels * 0.9).toInt()
                // setContentView must come before the findViewById calls below, which would
                // otherwise find nothing.
                dialog.setContentView(R.layout.dialog_subscriptionplan)
                dialog.window?.setLayout(width, height)
                val tvPrice = dialog.findViewById<View>(R.id.tv_productPrice) as TextView
                val tvDiscount = dialog.findViewById<View>(R.id.tv_productDiscount) as TextView
                val btnSubscribe = dialog.findViewById<View>(R.id.btn_proceedToPayment) as Button
                val tvDescription = dialog.findViewById<View>(R.id.productdescription) as TextView
                val tvClose = dialog.findViewById<View>(R.id.imv_close) as ImageView
                tvClose.setOnClickListener(DismissClickListener(dialog))
                // A discount is applied only when discountFlag is exactly "y". The strike-through
                // text shows the item's current price followed by the percent off.
                if (planDiscount.responseList.discountFlag == "y") {
                    val discount = activity.price
                    ViewUtils.setHtmlText(
                        tvDiscount,
                        "<strike>" + getString(R.string.payment, discount) + "</strike>" + "  " +
                                planDiscount.responseList?.discountPercent + "% off"
                    )
                    // Listed price reduced by the discount percentage
                    val price = (planDiscount.responseList?.price!! - (planDiscount.responseList?.price!! / 100f) * planDiscount.responseList?.discountPercent!!).toDouble()
                    // For example, a price of 200 with 15 percent gives 200 - 2 × 15 = 170, shown
                    // as 170.00.
                    tvPrice.text =
                        getString(R.string.payment, String.format("%.2f", price))
                    // Stores the discounted price back on the activity, so the subscribe listener
                    // sees the reduced amount.
                    activity.price = String.format("%.2f", price)
                }
                else
                {
                    // Without a discount the discount line is blanked and the item's own price
                    // string is shown unchanged.
                    tvDiscount.text = ""
                    val discountedPrice = activity.price
                    tvPrice.text = getString(R.string.payment, discountedPrice)
                }
                tvDescription.text = activity.name
                btnSubscribe.setOnClickListener(
                    SubscriptionDialogClickListener(
                        this,
                        dialog,
                        activity
                    )
                )
                dialog.show()

            }
            else -> {}
        }
    }

    /**
     * Loading is forwarded to the coupon dialog's progress state. Failure shows a mapped error,
     * falling back to the teacher-school message for unclassified errors. Success closes the
     * coupon dialog and then branches on the returned status string.
     */
    private val couponObserver =
        Observer<Resource<String>> { resource ->
            when (resource) {
                is Resource.Loading -> {
                    mCouponDialog.isProcessing(resource.isLoading)
                }
                is Resource.Failure -> {
                    ViewUtils.showToast(
                        this,
                        getErrorMessage(resource.error, R.string.err_update_teacher_school_detail)
                    )
                }
                is Resource.Success -> {
                    mCouponDialog.dismiss()
                    when(resource.data)
                    {
                        "valid" -> {
                            // On "valid" the subscription store is marked subscribed and the host
                            // activity is finished.
                            ViewUtils.showToast(this, "Coupon code verified. You are now subscribed.")
                            activity?.let{
                                ViewUtils.getAppComponent(it).getSubscriptionStore().setSubscribed(true)}
                            mCouponDialog.dismiss()
                            activity?.finish()
                        }
                        "invalid" -> {
                            ViewUtils.showToast(this, R.string.err_invalid_coupon)
                        }
                        "used" -> {
                            ViewUtils.showToast(this, R.string.err_used_coupon)
                        }
                        else -> ViewUtils.showToast(this, R.string.err_update_teacher_school_detail)

                    }


                }
            }

        }

    companion object {
        /**
         * Stores the dashboard's id under the key that onCreate requires.
         */
        fun newInstance(dashboard: ActivityModel) = SubscriptionFragment().apply { arguments = android.os.Bundle().apply { putString("dashboard_id", dashboard.id) } }
    }
}

