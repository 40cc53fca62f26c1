/*
 * Shows a bottom sheet of actions for one live class, built from the fragment arguments and the
 * user's role. onAttach takes the hosting context as the Callback2 listener. onViewCreated reads
 * the class id, URL, status and the optional LiveClass details. It then picks which options are
 * visible and what they say, and wires each option to a callback method, most of which also close
 * the sheet. Cancelling goes through CancelClickListener, which calls back into
 * notifyClassCancelled. The listener is cleared in onDestroy, so every callback uses a safe call
 * and does nothing once it is null.
 */
package app.liveclass.dialog

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.garrilor.data.LiveClass
import app.garrilor.data.LiveClassStatus
import app.session.SessionUtils
import app.user.UserRole
import app.util.hide
import app.util.show
import app.util.toast as showToast
import com.brasaren.language.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputEditText

class LiveClassBottomDialog : BottomSheetDialogFragment() {
    interface Callback2 {
        fun openContents(livelUClassId: String, status:LiveClassStatus)
        fun openAssessments(livelClassUid: String, status:LiveClassStatus)
        fun onClassCancelled(id: String)
        fun joinClass(url: String, mLiveClassId: String)
        fun reportClass(id: String)
        fun editLiveClass(liveClass: LiveClass)
    }
    /**
     * Set in onAttach and cleared in onDestroy. While it is null, clicks reach no listener.
     */
    var callback: Callback2? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws a RuntimeException when the context does not implement Callback2, so the sheet
        // can only be attached to a host that handles its actions.
        callback = when (context) {
            is Callback2 -> context
            else -> throw RuntimeException("$context must implement LiveClassBottomDialogFragment.Callback")
        }
    }

    override fun getTheme(): Int {
        return R.style.BottomDialogTheme
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.bottom_dialog_liveclass, container, false)
        return v
    }

    override fun onDestroy() {
        super.onDestroy()
        callback = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val optionContent = view.findViewById<TextView>(R.id.optionPostContent)
        // The post-content option starts hidden and nothing in this method shows it again, though
        // its click handler is still wired below.
        optionContent.hide()
        // The id, URL and status arguments are required; a missing one throws on the non-null
        // assertion.
        val mLiveClassId =
            arguments!!.getString("live_room_id")!!
        val mLiveClassUrl =
            arguments!!.getString("live_room_url")!!
        // The status string must exactly match a LiveClassStatus constant name, otherwise valueOf
        // throws IllegalArgumentException.
        val mLiveClassStatus: LiveClassStatus =
            LiveClassStatus.valueOf(
                arguments!!.getString("live_room_status")!!
            )

        // The details are optional here, but the share, join, report, copy and edit handlers below
        // need them when tapped.
        val liveClass: LiveClass? =
            arguments?.getParcelable("live_room_details")
        val optionPreContent = view.findViewById<TextView>(R.id.optionPreContent)
        optionPreContent.text = "View Contents"

        val optionAssessment = view.findViewById<TextView>(R.id.optionAssessment)
        optionAssessment.text = "View Assessments"
        val context = context!!
        // The role is compared with UserRole ids. A role that is neither teacher nor student gets
        // the non-teacher visibility rules but the label "Start Live Class".
        val role = SessionUtils.getUserRole(context)
        // Teacher options depend on status. For any status other than COMPLETED or UPCOMING,
        // optionGarriLor keeps its layout visibility.
        if (role == UserRole.TEACHER.id) {
            view.findViewById<View>(R.id.editLiveClass).show()
            view.findViewById<View>(R.id.optionShareWhatsApp).show()
            if (mLiveClassStatus == LiveClassStatus.COMPLETED) {
                view.findViewById<View>(R.id.optionGarriLor).hide()
                view.findViewById<View>(R.id.editLiveClass).hide()
                view.findViewById<View>(R.id.optionLiveClassCancel).hide()
                view.findViewById<View>(R.id.optionLiveClassReport).show()
                view.findViewById<View>(R.id.optionShareWhatsApp).hide()
            } else if (mLiveClassStatus == LiveClassStatus.UPCOMING) {
                view.findViewById<View>(R.id.optionGarriLor).hide()
                view.findViewById<View>(R.id.editLiveClass).show()
                view.findViewById<View>(R.id.optionLiveClassCancel).show()
                view.findViewById<View>(R.id.optionLiveClassReport).hide()
                view.findViewById<View>(R.id.optionShareWhatsApp).show()
            } else {
                view.findViewById<View>(R.id.editLiveClass).show()
                view.findViewById<View>(R.id.optionLiveClassCancel).show()
                view.findViewById<View>(R.id.optionLiveClassReport).hide()
                view.findViewById<View>(R.id.optionShareWhatsApp).show()
            }
        } else {
            // Non-teachers never get the edit, cancel, report or share options. The status checks
            // below only add the hiding of the join option for COMPLETED and UPCOMING classes.
            view.findViewById<View>(R.id.editLiveClass).hide()
            view.findViewById<View>(R.id.optionLiveClassCancel).hide()
            view.findViewById<View>(R.id.optionLiveClassReport).hide()
            view.findViewById<View>(R.id.optionShareWhatsApp).hide()
            if (mLiveClassStatus == LiveClassStatus.COMPLETED) {
                view.findViewById<View>(R.id.optionGarriLor).hide()
                view.findViewById<View>(R.id.optionLiveClassCancel).hide()
                view.findViewById<View>(R.id.optionLiveClassReport).hide()
            } else if (mLiveClassStatus == LiveClassStatus.UPCOMING) {
                view.findViewById<View>(R.id.optionGarriLor).hide()
                view.findViewById<View>(R.id.optionLiveClassCancel).hide()
                view.findViewById<View>(R.id.optionLiveClassReport).hide()
            }
        }
        if (role == UserRole.STUDENT.id) {
            // A flag is unequal to "N" when liveClass or the flag is null, so missing details
            // leave the option shown. For example, a null hasContent becomes "", and the content
            // option stays visible.
            if (liveClass?.hasAssessment == "N") {
                optionAssessment.hide()
            }
            else{
                optionAssessment.show()
            }
            if ((liveClass?.hasContent ?: "") == "N") {
                optionPreContent.hide()
            }
            else{
                optionPreContent.show()
            }
            // The title changes to explain the empty sheet only when both flags are exactly "N".
            if(liveClass?.hasAssessment=="N" && (liveClass?.hasContent ?: "") == "N")
            {
                val optionTitle=view.findViewById<TextView>(R.id.optionTitle)
                optionTitle.text="No Content and assessment found for this live class"
            }
            view.findViewById<TextView>(R.id.optionGarriLor).text = "Join Live Class"
        } else {
            view.findViewById<TextView>(R.id.optionGarriLor).text = "Start Live Class"
        }
        // The sheet is dismissed before sharing. The intent is pinned to the WhatsApp package, and
        // an ActivityNotFoundException from starting it is only printed.
        view.findViewById<TextView>(R.id.optionShareWhatsApp).setOnClickListener {
            dismiss()
            // Webex meetings share the Webex URL, with its password on a new line; other meeting
            // types share the room URL from the arguments. Both branches need meetingType to be
            // non-null.
            if(liveClass!!.meetingType!!.contains("webex")) {
                try {
                    val waIntent = Intent(Intent.ACTION_SEND)
                    waIntent.type = "text/plain"
                    val text = liveClass?.webexUrl!! + "\nWebex Password:" + liveClass?.webexPassword
                    waIntent.setPackage("com.whatsapp")
                    waIntent.putExtra(Intent.EXTRA_TEXT, text)
                    activity!!.startActivity(Intent.createChooser(waIntent, null))
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
            }
            else{
                try {
                    val waIntent = Intent(Intent.ACTION_SEND)
                    waIntent.type = "text/plain"
                    val text = mLiveClassUrl
                    waIntent.setPackage("com.whatsapp")
                    waIntent.putExtra(Intent.EXTRA_TEXT, text)
                    activity!!.startActivity(Intent.createChooser(waIntent, null))
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
            }
        }
        view.findViewById<TextView>(R.id.optionGarriLor).setOnClickListener {
            // Webex classes first show the password to copy; the copy button then joins
            if(liveClass!!.meetingType!!.contains("webex")) {
                view.findViewById<View>(R.id.ll_bottomdialog).hide()
                view.findViewById<View>(R.id.ll_webexpassword).show()
                view.findViewById<TextInputEditText>(R.id.txtPassword).setText(liveClass?.webexPassword ?: "")
                view.findViewById<TextView>(R.id.optionTitle).setText("Please copy your Cisco Webex password")
            }
            else {
                // Non-Webex classes join straight away with the room URL from the arguments.
                callback?.joinClass(mLiveClassUrl, mLiveClassId)
                dismiss()
            }
        }
        view.findViewById<TextView>(R.id.optionLiveClassReport).setOnClickListener {
            dismiss()
            // Reporting uses the uid from the details, not the id argument, and throws
            // NullPointerException when either is null.
            callback?.reportClass(
                liveClass?.uid ?: throw NullPointerException()
            )
        }

        // Second step of the Webex join. It copies whatever the password field holds, then joins
        // with the Webex URL from the details rather than the room URL argument. It throws
        // NullPointerException if that URL is null.
        view.findViewById<View>(R.id.ll_passwordCopy).setOnClickListener {
            val clipboard: ClipboardManager? = getActivity()?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            val clip = ClipData.newPlainText("label",view.findViewById<TextInputEditText>(R.id.txtPassword).text.toString())
            clipboard?.setPrimaryClip(clip)
            this@LiveClassBottomDialog.showToast("Copied")
            callback?.joinClass(
                liveClass?.webexUrl ?: throw NullPointerException(),
                mLiveClassId
            )
            dismiss()
        }
        // Cancellation is confirmed in a separate dialog, and only its Confirm button calls
        // notifyClassCancelled.
        view.findViewById<TextView>(R.id.optionLiveClassCancel).setOnClickListener(
            CancelClickListener(
                this,
                liveClass
            )
        )
        // The pre-content and post-content options open the same contents screen with the same id
        // and status.
        view.findViewById<TextView>(R.id.optionPreContent).setOnClickListener {
            callback?.openContents(mLiveClassId,mLiveClassStatus)
            dismiss()
        }

        view.findViewById<TextView>(R.id.optionPostContent).setOnClickListener {
            callback?.openContents(mLiveClassId,mLiveClassStatus)
            dismiss()
        }
        view.findViewById<TextView>(R.id.optionAssessment).setOnClickListener {
            callback?.openAssessments(mLiveClassId,mLiveClassStatus)
            dismiss()
        }

        view.findViewById<TextView>(R.id.editLiveClass).apply {
            setOnClickListener {
                // Editing passes the whole LiveClass, so it throws NullPointerException when no
                // details were given.
                callback?.editLiveClass(liveClass ?: throw NullPointerException())
                dismiss()
            }
        }
    }

    companion object {
        /**
         * Closes the sheet, then passes the id on as text. A null id becomes the string "null"
         * through Kotlin's nullable toString.
         */
        fun notifyClassCancelled(dialog: LiveClassBottomDialog, id: Long?) {
            dialog.dismiss()
            dialog.callback?.onClassCancelled(id.toString())
        }
    }
}
