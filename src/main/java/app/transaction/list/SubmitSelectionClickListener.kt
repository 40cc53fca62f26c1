/*
 * Submits the student picker: ticked names from fragment.listAdapter are mapped through
 * resultsByKey to Student objects in fragment.pendingItems, and their ids go out in a non-group
 * PaymentRequest. With nothing ticked, only a toast is shown and the dialog stays open.
 */
package app.transaction.list

import android.app.Dialog
import android.view.View
import com.brasaren.language.base.model.Student
import app.payment.model.PaymentRequest
import app.session.getCurrentTeacherId
import app.session.getInstitutionId
import app.util.isOnline
import app.util.toast
import app.util.toast as toastError
import com.brasaren.language.R

class SubmitSelectionClickListener(val fragment: WalletFragment2,val dialog: Dialog, val resultsByKey: Map<String, Student>) : View.OnClickListener {
    override fun onClick(view: View?) {

        if (fragment.listAdapter?.selected?.isEmpty()!!) {
            fragment.toast("You have not selected any students")
            return
        }

        val chosen = ArrayList<String>()

        fragment.listAdapter?.selected?.forEach {
            chosen.add(it.name)
        }

        // The dialog closes before the request is built, so it is gone even when no request can be
        // sent offline.
        dialog.dismiss()

        fragment.pendingItems.clear()
        // A name with no entry in resultsByKey, or mapped to null, adds nothing.
        for (c in  chosen) {
            if (resultsByKey.containsKey(c)) {
                resultsByKey[c]?.let { fragment.pendingItems.add(it) }
            }
        }

        var g = java.util.ArrayList<Int>()
        var s = java.util.ArrayList<Int>()

        g.clear()
        s.clear()
        // Ids come from pendingItems, which holds only this selection. Null items or a null j are
        // skipped, and duplicates are kept.
        for (c in fragment.pendingItems) {
            // An id that does not parse as an integer is dropped, so ids "12" and "abc" give
            // studentIds [12].
            c?.id?.toIntOrNull()?.let {
                s.add(it)
            }
        }

        val payment = PaymentRequest()
        payment.amount = fragment.fees.toInt()
        // g is empty, and isGroup 0 marks the request as student-based.
        payment.groupIds = g
        payment.isGroup = 0
        payment.institutionId = fragment.activity!!.getInstitutionId()
        payment.studentIds = s
        payment.purpose = fragment.purpose
        payment.teacherId = fragment.activity!!.getCurrentTeacherId()

        if (fragment.activity?.isOnline()!!) {
            fragment?.mViewModel?.askForFees(payment)
        } else {
            fragment.toastError(R.string.err_no_internet)
        }
    }
}
