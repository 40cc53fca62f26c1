/*
 * Wallet screen that loads a payment summary and lets the user raise a fee request through a chain
 * of dialogs. onCreate gets the PaymentViewModel, onActivityCreated attaches observers to its
 * results, and onStart starts three loads when the network is up. That order matters because each
 * step reads mViewModel. On a "success" response, the transaction observer fills the amount labels
 * and builds a two-tab pager. The dialog chain writes purpose and fees into public fields, and the
 * submit observer clears them.
 */
package app.transaction.list

import android.os.Bundle
import android.text.InputType
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import app.ecommerce.payment.PaymentViewModel
import app.payment.model2.PaymentResponse
import app.school.data.Detail
import app.session.SessionUtils
import app.student.common.CourseRepository
import app.student.common.model.SelectableStudent
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.input
import com.google.android.material.tabs.TabLayout
import com.brasaren.language.R
import app.common.data.Resource
import core.base.BaseFragment3
import com.brasaren.language.base.model.Student
import okhttp3.ResponseBody
import util.collection.CollectionUtils
import app.util.ViewUtils

class WalletFragment2 : BaseFragment3<PaymentViewModel>() {



    var dialog: MaterialDialog? = null


    var listAdapter: CourseRepository? = null

    /**
     * Shows or hides the view with id progress; requireView() means this can only run while the
     * view exists.
     */
    override fun isProcessing(value: Boolean) {
        if (value) {
            ViewUtils.show(requireView().findViewById(R.id.progress))
        } else ViewUtils.hide(requireView().findViewById(R.id.progress))
    }

    private val transactionObserver = object : Observer<PaymentResponse?> {
        // The parameter is nullable, so a null response or any status other than "success" only
        // hides the progress bar.
        override fun onChanged(data: PaymentResponse?) {
            val progress: ProgressBar = requireView().findViewById(R.id.progress)
            ViewUtils.hide(progress)
            val paymentResponseAttr = data?.attributes
            when (paymentResponseAttr?.status) {
                "success" -> {
                    val totalAmount = "\u20B9"
                    requireView().findViewById<TextView>(R.id.total_amount).apply {
                        // Calling toString() on a nullable value gives the text "null", so a
                        // missing amount shows as the prefix followed by null.
                        text = totalAmount + paymentResponseAttr?.totalAmount.toString()
                    }
                    val pendingAmount = "Pending Amount: \u20B9"
                    requireView().findViewById<TextView>(R.id.tv_pendingamount).apply {
                        text = pendingAmount + paymentResponseAttr?.pendingAmount.toString()
                    }
                    val settledAmount = "Settled Amount: \u20B9"
                    requireView().findViewById<TextView>(R.id.tv_settledamount).apply {
                        text = settledAmount + paymentResponseAttr?.settledAmount.toString()
                    }
                    // The first tab gets the response list through its arguments; the !! throws if
                    // responseList is null even when the status is success.
                    val pagerList = CollectionUtils.toList(
                        SearchableTransactionsFragment().apply {
                            arguments = bundleOf(
                                "responseList" to data?.responseList!!
                            )
                        },
                        TransactionListFragment2()
                    )

                    val mPager: ViewPager = requireView().findViewById(R.id.transactionPager)
                    // childFragmentManager ties the tab fragments to this fragment, so they are
                    // saved and destroyed with it.
                    val pagerAdapter =
                        WalletPagerAdapter(pagerList, childFragmentManager)
                    mPager.setAdapter(pagerAdapter)

                    val tabLayout: TabLayout = requireView().findViewById(R.id.transactionTabs)
                    // setupWithViewPager takes the tab labels from the adapter's getPageTitle,
                    // giving Redeem and Subscription.
                    tabLayout.setupWithViewPager(
                        requireView().findViewById<ViewPager>(R.id.transactionPager)
                    )
                }
            }
        }
    }

    private val transactionsById = HashMap<String, Detail>()

    private val summaryObserver = object : Observer<Resource<Map<String, Detail>>> {
        override fun onChanged(result: Resource<Map<String, Detail>>?) {
            if (result is Resource.Success) {
                // Clearing before putAll replaces the whole map on each success, so keys from an
                // earlier load do not remain.
                transactionsById.clear()
                transactionsById.putAll(result.data)
            }
        }
    }

    val transactionItems = ArrayList<Detail>()
    /**
     * Both getters return the live maps, not copies, so callers see later reloads.
     */
    val instituteGroupList get() = transactionsById
    val instituteStudentList get() = resultsByKey


    var purpose: String = ""
    var fees: String = ""

    private val submitObserver = object : Observer<ResponseBody> {
        override fun onChanged(response: ResponseBody?) {
            // fees is cleared first and then copied into purpose, so both end up empty; the
            // response body is never read.
            fees = ""
            purpose = fees
            ViewUtils.toast(this@WalletFragment2, "Payment Request send")
        }
    }

    var selectedItems: ArrayList<SelectableStudent> = ArrayList()
    private val resultsByKey = HashMap<String, Student>()
    private val resultsObserver = object : Observer<Resource<Map<String, Student>>> {
        override fun onChanged(result: Resource<Map<String, Student>>?) {
            if (result is Resource.Success) {
                resultsByKey.clear()
                // Same replace-on-success rule as the group map, keyed by the view model's string
                // keys.
                resultsByKey.putAll(result.data)
            }
        }
    }

    val pendingItems = ArrayList<Student>()


    /**
     * Serves fragments from the list built in transactionObserver by position.
     */
    class WalletPagerAdapter(
        private val pagerList: List<Fragment>,
        fm: FragmentManager
    ) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return pagerList[position]
        }

        override fun getCount(): Int {
            // The count is fixed at 2, so pagerList must hold at least two fragments or getItem
            // throws.
            return 2
        }

        override fun getPageTitle(position: Int): CharSequence {
            // Position 0 is titled Redeem; every other position falls through to Subscription.
            return when (position) {
                0 -> "Redeem"
                else -> "Subscription"
            }
        }

    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val results = mViewModel.transactionResult
        // Removing first stops this observer from being attached twice if onActivityCreated runs
        // again for the same fragment.
        results.removeObserver(transactionObserver)
        results.observe(this, transactionObserver)

        val summaryOutcome = mViewModel.instituteGroupsOutcome
        // These three are bound to the fragment's lifecycle, so they stop observing when the
        // fragment is destroyed.
        summaryOutcome.observe(this, summaryObserver)
        val resultsByKeyOutcome = mViewModel.instituteStudentOutcome
        resultsByKeyOutcome.observe(this, resultsObserver)

        val submitResult = mViewModel.askForFeesResult
        submitResult.observe(this, submitObserver)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The view model is scoped to this fragment, so it survives configuration changes; it must
        // be set here, before onActivityCreated reads mViewModel.
        mViewModel = ViewModelProviders.of(
            this
        ).get(PaymentViewModel::class.java)

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // Only action_pay is handled here; other menu items go to the base class.
        when (id) {
            R.id.action_pay -> {
                proceedPayment()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    // Asks for the purpose first, then for the amount, then for the schedule type.
    private fun proceedPayment() {
        // activity!! throws if the fragment is detached when the menu item fires.
        val purposeDialog: MaterialDialog = MaterialDialog(activity!!)
        purposeDialog.title(text = "Purpose of Fees")
        // The callback runs only after the positive button is pressed with non-empty text of up to
        // 80 characters. It stores the purpose and opens the amount dialog.
        purposeDialog.input(
            hint = "Enter Purpose of Fees",
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS, maxLength = 80,
            waitForPositiveButton = true, allowEmpty = false
        ) { inputDialog, text -> purpose = text.toString()

            val amountDialog: MaterialDialog = MaterialDialog(activity!!)
            amountDialog.title(text = "Fees")
            // Numeric input is capped at 6 characters; AssignmentDialogHandler stores it in fees
            // and opens the schedule chooser.
            amountDialog.input(
                hint = "Enter fees amount",
                inputType = InputType.TYPE_CLASS_NUMBER, maxLength = 6,
                waitForPositiveButton = true, allowEmpty = false,
                callback = AssignmentDialogHandler(this)
            )
            amountDialog.negativeButton(click = CancelDialogAction)
            // Back presses and outside taps are ignored, so the user must press a button to leave
            // a step.
            amountDialog.setCancelable(false)
            amountDialog.setCanceledOnTouchOutside(false)
            amountDialog.show()

            // The purpose dialog is closed only after the amount dialog is shown.
            inputDialog.dismiss()
        }

        purposeDialog.negativeButton(click = DismissDialogAction)
        purposeDialog.setCancelable(false)
        purposeDialog.setCanceledOnTouchOutside(false)
        purposeDialog.show()
    }

    override fun onStart() {
        super.onStart()
        // activity?.let yields null when the fragment is detached, and !! then throws; when
        // offline, no load starts and a toast is shown.
        if (activity?.let { ViewUtils.isNetworkAvailable(it) }!!) {
            // Groups and students are requested by institution id, and transactions by user id.
            mViewModel.getInstituteGroups(SessionUtils.getInstitutionId(context!!).toString())
            mViewModel.getInstituteStudents(SessionUtils.getInstitutionId(context!!).toString())
            mViewModel.getTransactions(SessionUtils.getUserId(context!!))
        } else ViewUtils.showToast(this, R.string.err_no_internet)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideHeaderAppIcon()
        setTitle("Wallet")

    }

    override fun showMessage(data: Int) {
        // The argument is treated as a string resource id for the toast.
        ViewUtils.showToast(this, data)
    }

    override fun getLayout() = R.layout.fragment_wallet

    override fun getMenu() = R.menu.menu_askforpay


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
