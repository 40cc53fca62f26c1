/*
 * Payment screen that requests the session user's completed transactions on every start. On a
 * "success" response it builds two tabs: the Pending tab shows records from the "response"
 * argument, and the Complete tab shows the response's list. Every response hides the progress
 * view, while any other status leaves the pager as it was. The view model is created in onCreate,
 * before onActivityCreated subscribes to it and onStart issues the request.
 */
package app.transaction.list

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.base.BaseViewModelFragment
import app.ecommerce.payment.PaymentViewModel
import app.payment.model2.PaymentRecord
import app.payment.model2.PaymentResponse
import app.util.toast as err
import app.util.hide
import app.util.isOnline as isConnected
import app.util.show
import com.brasaren.language.R
import kotlinx.android.synthetic.main.fragment_wallet.*

class WalletFragment : BaseViewModelFragment<PaymentViewModel>() {

    // Filled from the "response" argument in onViewCreated and passed to the Pending tab.
    var responses: ArrayList<PaymentRecord> = ArrayList()

    override fun isProcessing(active: Boolean) {
        if (active) {
            progress.show()
        } else {
            progress.hide()
        }
    }

    // Each successful response builds a new pager adapter, so every refetch in onStart rebuilds
    // both tabs.
    private val responseObserver: Observer<PaymentResponse> = Observer {
        progress.hide()
        when (it?.attributes?.status) {
            "success" -> {

                val fragments = arrayListOf(
                        PendingPaymentFragment.newInstance(responses) as Fragment,
                        TransactionHistoryFragment.newInstance(it?.responseList) as Fragment
                )
                transactionPager.adapter = WalletPagerAdapter(fragments, childFragmentManager)
                transactionTabs.setupWithViewPager(transactionPager)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The observer is removed first, so a repeated onActivityCreated does not leave the same
        // observer registered twice.
        mViewModel.studentTransactionResult.removeObserver(responseObserver)
        mViewModel.studentTransactionResult.observe(this, responseObserver)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the view model lives as long as the fragment does.
        mViewModel = ViewModelProviders.of(this).get(PaymentViewModel::class.java)
    }

    override fun showMessage(message: Int) {
        err(message)
    }

    override fun getLayout(): Int = R.layout.fragment_wallet

    override fun getMenu(): Int = 0

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideHeaderAppIcon()
        setTitle("Payment")
        history.hide()
        activityCard.hide()
        transactionTabs.show()
        responses = arguments?.getParcelableArrayList("response")!!
    }

    override fun onStart() {
        super.onStart()
        // Throws if the fragment has no activity. When offline, no request is made and an error
        // toast is shown instead.
        if (activity?.isConnected()!!) {
            mViewModel.getStudentTransactions(app.session.SessionUtils.getUserId(requireContext()).toString(), "Complete")
        } else {
            err(R.string.err_no_internet)
        }
    }

    // getCount is fixed at 2, so the list must hold at least two fragments. Position 0 is titled
    // "Pending" and every other position "Complete".
    class WalletPagerAdapter(private val fragments: List<Fragment>, fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {
        override fun getItem(position: Int): Fragment = fragments[position]

        override fun getCount(): Int = 2

        override fun getPageTitle(position: Int): CharSequence {
            return when (position) {
                0 -> "Pending"
                else -> "Complete"
            }
        }
    }


}
