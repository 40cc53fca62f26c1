/*
 * Shows one plan's name and price, and the pay button hands its product id and price to
 * PaymentGateway.pay. On a paid result it shows a toast, marks the subscription store as
 * subscribed and finishes the host activity. Otherwise it only shows a failure toast. Create it
 * with newInstance so the plan is in the arguments.
 */
package app.core.language.features.subscription

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.main.model.ActivityModel
import app.util.ViewUtils
import com.brasaren.language.R
import payment.gateway.PaymentGateway

/** Pays for one plan online; the plan turns on only when the server then lists it. */
class PlanFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_plan, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val product = requireArguments().getParcelable<ActivityModel>(ARG_PRODUCT)!!
        view.findViewById<TextView>(R.id.txtPlanName).text = product.name
        view.findViewById<TextView>(R.id.txtPlanPrice).text = getString(R.string.payment, product.price)
        view.findViewById<View>(R.id.btnPlanPay).setOnClickListener {
            // The result callback can come after the fragment has been removed. It therefore
            // returns early unless isAdded, since requireContext would throw once the fragment is
            // detached.
            PaymentGateway.pay(requireActivity(), product.productId, product.price) { result ->
                if (!isAdded) return@pay
                if (result.paid) {
                    Toast.makeText(requireContext(), R.string.msg_payment_received, Toast.LENGTH_SHORT).show()
                    ViewUtils.getAppComponent(requireContext()).getSubscriptionStore().setSubscribed(true)
                    activity?.finish()
                } else {
                    Toast.makeText(requireContext(), R.string.err_payment_not_done, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    companion object {
        private const val ARG_PRODUCT = "product"

        /**
         * Stores the plan under ARG_PRODUCT, the key onViewCreated reads back with !!.
         */
        fun newInstance(product: ActivityModel) = PlanFragment().apply {
            arguments = Bundle().apply { putParcelable(ARG_PRODUCT, product) }
        }
    }
}
