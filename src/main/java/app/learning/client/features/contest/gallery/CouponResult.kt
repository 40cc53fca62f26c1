/*
 * Turns the activity view model's coupon state into UI for a coupon dialog. Loading shows progress
 * inside the dialog, and a failure shows a toast. A success closes the dialog and, only when the
 * server answered "valid", marks the contest plan active and calls onValid. Any other answer is
 * shown as the coupon's status.
 */
package app.learning.client.features.contest.gallery

import android.widget.Toast
import androidx.fragment.app.Fragment
import app.common.data.Resource
import app.data.api.ActivityLevelViewModel
import app.subscription.ClassroomFeatureType
import app.subscription.CouponDialogFragment

/** Shows the server's answer to a contest coupon; "valid" turns the contest plan on. */
internal fun Fragment.observeCoupon(viewModel: ActivityLevelViewModel, dialog: CouponDialogFragment, onValid: () -> Unit) {
    // The observer is tied to this fragment's lifecycle, and each call to observeCoupon adds
    // another observer.
    viewModel.coupon.observe(this) {
        when (it) {
            is Resource.Loading -> if (dialog.isAdded && dialog.view != null) dialog.isProcessing(it.isLoading)
            is Resource.Failure -> Toast.makeText(requireContext(), it.throwable.message ?: "Something went wrong", Toast.LENGTH_SHORT).show()
            is Resource.Success -> {
                // The dialog is dismissed for every success, valid or not.
                if (dialog.isAdded) dialog.dismiss()
                // Any other text, for example "expired", is shown as "This coupon code is
                // expired".
                if (it.data == "valid") {
                    ClassroomFeatureType.YOUNG_RUSKIN_BOND_CONTEST.setActive(requireActivity().application, true)
                    Toast.makeText(requireContext(), "Coupon code verified. You are now subscribed.", Toast.LENGTH_SHORT).show()
                    // onValid runs only after the plan has been marked active, so the caller can
                    // redraw against the new state.
                    onValid()
                } else Toast.makeText(requireContext(), "This coupon code is ${it.data}", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
