/*
 * Picks the first wallet screen for the current user. On first creation, when k.i(this) holds, it
 * shows progress and asks the view model for account details for any user type other than "S1", or
 * for pending transactions for "S1". If k.i(this) does not hold, it shows the no-internet message
 * instead. Two LiveData observers turn the result into the first fragment in the container. The
 * account-created and bank-added callbacks then move the flow forward by replacing that fragment.
 */
package com.brasaren.language.ui.wallet.ecommerce

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.ecommerce.account.BankDetailsFragment
import app.ecommerce.account.CreateAccountFragment
import app.ecommerce.payment.PaymentViewModel as EcommerceViewModel
import app.payment.model.PaymentResponse
import app.payment.model2.PaymentResponse as PaymentResponse2
import app.transaction.list.WalletFragment
import app.transaction.list.WalletFragment2 as WalletHomeFragment
import com.brasaren.language.R
import app.client.language.feature.session.SessionUtils
import app.client.language.base.activity.BaseViewModelActivity
import o.a.b.b.g.k

class EcommerceActivity : BaseViewModelActivity<EcommerceViewModel>(),
    CreateAccountFragment.CreateAccountCallback, BankDetailsFragment.BankDetailsCallback {
    override val layout: Int = R.layout.common_container_with_app_bar
    override val menuId: Int = 0

    override fun initView(savedInstanceState: Bundle?) {
        // The request is made only on first creation; after recreation the screen relies on
        // fragments the fragment manager restores or on the still pending result.
        initActionBar()
        // Observers are registered on every creation, so a result that arrives or is redelivered
        // after rotation still reaches this instance. Each observer first clears the progress
        // indicator.
        viewModel = ViewModelProviders.of(this).get(EcommerceViewModel::class.java)
        viewModel.accountDetailsResult.observe(this, statusObserver)
        viewModel.studentTransactionResult.observe(this, responseListObserver)
        if (savedInstanceState == null) {
            if (k.i(this)) {
                isProcessing(true)
                if (SessionUtils.getUserType(this) != "S1") {
                    viewModel.getAccountDetails(SessionUtils.getUserId(this).toString())
                } else {
                    viewModel.getStudentTransactions(SessionUtils.getUserId(this).toString(), "Pending")
                }
            } else {
                showMessage(R.string.err_no_internet)
            }

        }
    }

    override fun isProcessing(loading: Boolean) {
        if (loading) {
            k.h(findViewById<View>(R.id.commonProgress))
        } else {
            k.b(findViewById<View>(R.id.commonProgress))
        }
    }

    override fun showMessage(messageRes: Int) {
        Toast.makeText(this, messageRes, Toast.LENGTH_SHORT).show()
    }

    /**
     * Chooses the first fragment from the account flags. The pairs n/n and n/y give account
     * creation, y/n gives bank details, and any other pair, such as y/y or a null flag, falls
     * through to wallet home. A null response or a status other than "success" adds nothing, so
     * the container stays empty.
     */
    private val statusObserver: Observer<PaymentResponse?> = Observer<PaymentResponse?> {
        isProcessing(false)
        // When the container already shows a fragment, whether restored after recreation or added
        // earlier, a repeated result must not stack a second one on top.
        if (supportFragmentManager.findFragmentById(R.id.common_container) != null) return@Observer
        it?.result?.takeIf {
            it.status =="success"
        }?.let {
            if (it.isAccount =="n"&& it.isBankDetails =="n"){
                val ecomFeatureFragment = CreateAccountFragment()
                supportFragmentManager.beginTransaction().add(R.id.common_container, ecomFeatureFragment).commit()
            }else if (it.isAccount =="y"&& it.isBankDetails =="n"){
                val ecomFeatureFragment = BankDetailsFragment()
                supportFragmentManager.beginTransaction().add(R.id.common_container, ecomFeatureFragment).commit()
            }else if (it.isAccount =="n"&& it.isBankDetails =="y"){
                val ecomFeatureFragment = CreateAccountFragment()
                supportFragmentManager.beginTransaction().add(R.id.common_container, ecomFeatureFragment).commit()
            }else {
                val ecomFeatureFragment = WalletHomeFragment()
                supportFragmentManager.beginTransaction().add(R.id.common_container, ecomFeatureFragment).commit()
            }

        }
    }
    private val responseListObserver: Observer<PaymentResponse2?> = Observer<PaymentResponse2?> { response ->
        isProcessing(false)
        if (supportFragmentManager.findFragmentById(R.id.common_container) != null) return@Observer
        // Only a "success" status in attributes leads to the wallet list. The response list goes
        // into the bundle as it is, so its type must be one a Bundle accepts or bundleOf throws.
        response?.attributes?.status.takeIf { it == "success" }?.let {
            val responseList = response?.responseList
            val ecomFeatureFragment = WalletFragment()
            ecomFeatureFragment.arguments= bundleOf("response" to responseList)
            supportFragmentManager.beginTransaction().add(R.id.common_container, ecomFeatureFragment).commit()

             }
    }


    /**
     * This replace has no back-stack entry, so back from bank details leaves the activity instead
     * of returning to account creation.
     */
    override fun onAccountCreated() {
        val bankDetailsFragment = BankDetailsFragment()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.common_container, bankDetailsFragment)
        transaction.commit()
    }

    /**
     * Wallet home replaces whatever step is showing, again without a back-stack entry, so earlier
     * steps cannot be reached with back.
     */
    override fun onBankAdded() {
        val walletFragment = WalletHomeFragment()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.common_container, walletFragment)
        transaction.commit()
    }

}
