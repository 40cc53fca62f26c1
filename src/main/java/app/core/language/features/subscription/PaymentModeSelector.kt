/*
 * A bottom sheet with two buttons. It closes itself and tells the host activity which payment mode
 * was chosen, together with the plan passed in under "dashboard_product". The host must implement
 * Listener, or attaching throws. The mode handed over is always one of the two companion
 * constants.
 */
package app.core.language.features.subscription

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.main.model.ActivityModel
import com.brasaren.language.R
import core.ui.BaseBottomSheetFragment

/** Asks how to pay for the plan in argument "dashboard_product": online or with a coupon. */
class PaymentModeSelector : BaseBottomSheetFragment() {

    interface Listener {
        fun onPaymentModeSelected(mode: String, dashboard: ActivityModel)
    }

    private var listener: Listener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? Listener ?: throw RuntimeException("$context must implement PaymentModeSelector.Listener")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_payment_mode, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The plan argument is required. Without it, requireArguments or the !! throws when the
        // view is built.
        val product = requireArguments().getParcelable<ActivityModel>("dashboard_product")!!
        view.findViewById<View>(R.id.btnPaymentOnline).setOnClickListener { select(MODE_ONLINE, product) }
        view.findViewById<View>(R.id.btnPaymentCoupon).setOnClickListener { select(MODE_COUPON, product) }
    }

    private fun select(mode: String, product: ActivityModel) {
        // The callback still reaches the host after dismiss(), because dismiss commits its removal
        // later and listener is cleared only in onDetach.
        dismiss()
        listener?.onPaymentModeSelected(mode, product)
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    companion object {
        /**
         * These strings are what the listener receives, so hosts compare against these constants.
         */
        const val MODE_ONLINE = "payment_mode_online"
        const val MODE_COUPON = "payment_mode_coupon"
    }
}
