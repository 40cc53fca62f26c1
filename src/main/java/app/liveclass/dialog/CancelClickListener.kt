/*
 * Confirms the cancellation of a live class. A tap opens a modal dialog, and only its Confirm
 * button passes the class id to LiveClassBottomDialog.notifyClassCancelled. The other button just
 * closes the dialog.
 */
package app.liveclass.dialog

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.garrilor.data.LiveClass
import com.afollestad.materialdialogs.MaterialDialog

class CancelClickListener(private val fragment: LiveClassBottomDialog, private val liveClass: LiveClass?) : View.OnClickListener {
    override fun onClick(v: View) {
        val activity: FragmentActivity = fragment.activity!!
        MaterialDialog(activity).show {
            title(text = "Warning!!!")
            message(text = "Do you want cancel this Live Class?")
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            positiveButton(text = "Confirm") { dialog ->
                dialog.dismiss()
                LiveClassBottomDialog.notifyClassCancelled(fragment,liveClass?.id)
            }
            negativeButton { dialog -> dialog.dismiss() }
            // Auto-dismiss is off, so each button closes the dialog itself. With both cancelable
            // flags off, only a button press ends the dialog.
            noAutoDismiss()
        }
    }
}
