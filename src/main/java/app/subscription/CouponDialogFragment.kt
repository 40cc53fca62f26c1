/*
 * A bottom sheet that takes a coupon code and hands it to the host through CouponCallback, which
 * onAttach requires and onDestroy clears. The host reports request progress back through
 * isProcessing. The spinner that isProcessing shows or hides also tells the apply button whether a
 * request is still running, so a second code is not sent while one is pending.
 */
package app.subscription

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import com.brasaren.language.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import core.ui.BaseBottomSheetFragment
import app.util.applyTint
import app.util.hide
import app.util.show
import app.util.textString as stringValue
import app.util.toast

class CouponDialogFragment : BaseBottomSheetFragment() {

    private var callback: CouponCallback? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.bottom_dialog_coupon, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<MaterialButton>(R.id.btnApplyCoupon).setOnClickListener {

            if (requireView().findViewById<TextInputEditText>(R.id.txtCouponCode).length() == 0) {
                toast("Enter valid coupon code")
            } else if (requireView().findViewById<ProgressBar>(R.id.progressCoupon).visibility != View.VISIBLE) {
                callback?.applyCoupon(requireView().findViewById<TextInputEditText>(R.id.txtCouponCode).stringValue())
            } else {
                toast("Processing request, please wait...")
            }
        }
        // On API levels below Lollipop the spinner gets the accent tint through applyTint.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            requireView().findViewById<ProgressBar>(R.id.progressCoupon)
                .applyTint(R.color.colorAccent2)
        }
    }

    /**
     * Uses requireView, so it may only be called while the sheet's view exists.
     */
    fun isProcessing(isProcessing: Boolean) {
        if (isProcessing)
            requireView().findViewById<ProgressBar>(R.id.progressCoupon).show()
        else requireView().findViewById<ProgressBar>(R.id.progressCoupon).hide()
    }

    interface CouponCallback {

        fun applyCoupon(couponCode: String)
    }

    /**
     * Adds no members, so any Listener also passes the CouponCallback check in onAttach.
     */
    interface Listener : CouponCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is CouponCallback) {
            this.callback = context
        } else {
            throw RuntimeException("$context must implement CouponBottomDialogFragment.Callback")
        }
    }
    /**
     * The callback is cleared in onDestroy, after which applyCoupon clicks reach no host.
     */
    override fun onDestroy() {
        super.onDestroy()
        this.callback = null
    }
}
