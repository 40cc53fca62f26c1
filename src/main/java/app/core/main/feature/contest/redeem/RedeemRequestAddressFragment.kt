/*
 * Collects a delivery address for one reward and sends it along with the redeem request. The
 * arguments must carry the reward's name, Id, stars and coins. Submitting first saves the address,
 * then updates the reward profile and transaction only if that save succeeded, and finishes the
 * activity once both are done.
 */
package app.core.main.feature.contest.redeem

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.core.main.feature.contest.ContestColumn
import app.language.main.ui.contest.reward.data.DeliveryAddress
import app.language.main.ui.contest.reward.data.RewardTransaction
import app.session.SessionUtils
import brasaren.contest.ContestService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/** The delivery address of a reward; submitting saves it and sends the redeem request. */
class RedeemRequestAddressFragment : Fragment() {
    private val disposables = CompositeDisposable()
    private lateinit var fields: List<EditText>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ContestColumn(inflater.context).apply {
            row(requireArguments().getString("name").orEmpty())
            // The order of these labels is the order submit destructures into name, address, city,
            // pincode and phone, so the two must change together.
            fields = listOf("Name", "Address", "City", "Pincode", "Phone").map { label ->
                EditText(context).apply {
                    hint = label
                    // The phone input type brings up a number pad for these two fields; it does
                    // not check their length or format.
                    if (label == "Pincode" || label == "Phone") inputType = InputType.TYPE_CLASS_PHONE
                    rows.addView(this)
                }
            }
            row("Submit") { submit() }
        }

    private fun submit() {
        // Stops at the first blank field, where whitespace only also counts as blank, and puts an
        // error on that field using its hint, for example "Please enter City".
        val empty = fields.firstOrNull { it.text.isBlank() }
        if (empty != null) {
            empty.error = "Please enter ${empty.hint}"
            return
        }
        val args = requireArguments()
        val userId = SessionUtils.getUserId(requireContext()).toString()
        // Destructuring five values works because List provides component1 to component5. Each
        // value is trimmed first.
        val (name, address, city, pincode, phone) = fields.map { it.text.toString().trim() }
        val service = ContestService.serviceFactory.get()
        // flatMap starts the transaction call only after the address call succeeds. An error from
        // either call skips the rest and shows its message in a toast.
        disposables.add(service.insertUsersDeliveryAddress(DeliveryAddress(userId, name, address, city, pincode, phone))
            .flatMap { service.updateRewardProfileAndTransaction(RewardTransaction(userId, args.getString("Id").orEmpty(),
                args.getString("name").orEmpty(), args.getString("stars").orEmpty(), args.getString("coins").orEmpty())) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Toast.makeText(requireContext(), "Redeem request sent", Toast.LENGTH_SHORT).show()
                requireActivity().finish()
            }, { Toast.makeText(requireContext(), it.message ?: "Something went wrong", Toast.LENGTH_SHORT).show() }))
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
