/*
 * Shows the chosen delivery address and the amount taken from the fragment's arguments. It then
 * runs a payment and, once the payment is paid, posts the order to the worksheet API. The button
 * hands the product code and amount to PaymentGateway.pay. Its callback builds the order map only
 * for a paid result, sends it on an I/O thread and handles the reply on the main thread. A
 * successful reply closes the hosting activity; a failed request shows a toast and leaves the page
 * open. The request's subscription sits in a CompositeDisposable that is cleared when the view is
 * destroyed.
 */
package com.brasaren.language.ui.worksheets.address

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.lang.learning.feature.assessment.question.addText
import app.lang.learning.feature.assessment.question.questionPage
import app.session.SessionUtils
import com.brasaren.language.R
import com.brasaren.language.ui.worksheets.WorksheetApi
import com.brasaren.language.ui.worksheets.addButton
import com.brasaren.language.ui.worksheets.model.WorkSheetAddress
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import payment.gateway.PaymentGateway

/** Confirms the order to the picked address; it is placed only after the gateway reports it paid. */
class AddressDetailFragment : Fragment() {
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        questionPage {
            val args = requireArguments()
            val address = args.getParcelable<WorkSheetAddress>("product")
            // Missing arguments fall back to "0" for the amount and an empty product code, so the
            // page still renders.
            val amount = args.getString("amount") ?: "0"
            val product = args.getString("product_code") ?: ""
            addText(address?.summary().orEmpty())
            addText("₹$amount", 18f)
            addButton("Pay and order") {
                PaymentGateway.pay(requireActivity(), product, amount) { result ->
                    if (!isAdded) return@pay
                    if (!result.paid) {
                        Toast.makeText(requireContext(), R.string.err_payment_not_done, Toast.LENGTH_SHORT).show()
                        return@pay
                    }
                    val order = mapOf("userId" to SessionUtils.getUserId(requireContext()).toString(), "productCode" to product,
                        "productId" to args.getString("Id"), "addressId" to address?.id, "amount" to amount, "paymentId" to result.paymentId)
                    disposables.add(WorksheetApi.get().order(order).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            Toast.makeText(context, R.string.msg_payment_received, Toast.LENGTH_SHORT).show()
                            activity?.finish()
                        }, { Toast.makeText(context, R.string.err_no_internet, Toast.LENGTH_SHORT).show() }))
                }
            }
        }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }
}
