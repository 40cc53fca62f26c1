/*
 * Lets the user write, reply to or forward one mail and send it through ComposeViewModel. onCreate
 * obtains the ViewModel, onCreateView loads recipients by user type and fills the fields from the
 * arguments, and onActivityCreated attaches observers that copy each loaded map into the
 * fragment's own maps. The pickers read those maps to set To, Cc, Bcc and the sender. The send
 * menu item builds a single MailDraft and passes it to sendMail, and sentObserver closes the
 * screen once the ViewModel reports the result.
 */
package app.communication.activitylevel

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.brasaren.language.R
import com.brasaren.language.ui.communication.MailTypesActivity

import app.data.api.MailDraft
import app.school.data.Detail
import app.school.data.Student
import app.school.data.Teacher
import app.communication.utils.SessionUtils
import app.communication.viewmodel.ComposeViewModel
import app.core.base.BaseFragment3
import app.util.hide as gone
import app.util.isOnline as isNetworkAvailable
import app.util.isUserType
import app.util.toast
import app.util.toast as toastRes
import app.util.show as visible
import okhttp3.ResponseBody

import java.util.ArrayList
import java.util.HashMap

class ComposeMailFragment : BaseFragment3<ComposeViewModel>() {

    /**
     * Keyed by display name, and these keys are what the dialogs list. The observers below clear
     * and refill these maps, so they stay empty until the first fetch reports back.
     */
    var groupMap = HashMap<String, Detail>()
    var studentMap = HashMap<String, Student>()
    var teacherMap = HashMap<String, Teacher>()


    private var rootView: View? = null

    /**
     * Utils
     */
    private var session: SessionUtils? = null

    /**
     * Views
     */
    private var toField: TextView? = null
    private var ccField: TextView? = null
    private var bccField: TextView? = null
    private var subjectField: EditText? = null
    private var bodyField: EditText? = null
    private var optionsLayout: LinearLayout? = null
    private var spacer: Space? = null

    /**
     * Extras
     */
    private var subject: String? = null
    private var body: String? = null
    private var toAddress: String? = null

    /**
     * Mail Address
     */
    private var sender: String = ""
    private var cc: String = ""
    private var bcc: String = ""
    override fun getView(): View? {
        return super.getView()
    }

    /**
     * Each observer is a field, so removing it before observing means a repeated call leaves the
     * same instance registered once, tied to this fragment's lifecycle.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mViewModel.groupMapData.apply {
            removeObserver(groupMapObserver)
            observe(this@ComposeMailFragment, groupMapObserver)
        }
        mViewModel.sentData.apply {
            removeObserver(sentObserver)
            observe(this@ComposeMailFragment, sentObserver)
        }
        mViewModel.studentMapData.apply {
            removeObserver(studentMapObserver)
            observe(this@ComposeMailFragment, studentMapObserver)
        }
        mViewModel.teacherMapData.apply {
            removeObserver(teacherMapObserver)
            observe(this@ComposeMailFragment, teacherMapObserver)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, and it must be set here because onCreateView already calls
        // fetchGroups or fetchTeachers on it.
        mViewModel = ViewModelProviders.of(this).get(ComposeViewModel::class.java)
    }
    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.activity_compose_mail, container, false)

        // activity!! throws if the fragment is not attached, and the same holds for every
        // activity!! and context!! below.
        session = SessionUtils(activity!!)

        toField = rootView!!.findViewById<View>(R.id.editTextToParent) as TextView
        bodyField = rootView!!.findViewById<View>(R.id.editTextMailBody) as EditText
        subjectField = rootView!!.findViewById<View>(R.id.editTextMailSubject) as EditText
        ccField = rootView!!.findViewById<View>(R.id.editTextCcTeacher) as TextView
        bccField = rootView!!.findViewById<View>(R.id.editTextBccTeacher) as TextView
        optionsLayout = rootView!!.findViewById<View>(R.id.layoutToGroup) as LinearLayout
        spacer = rootView!!.findViewById<View>(R.id.space) as Space

        // institute id used to fetch the recipients
        val address = SessionUtils.getInstituteId(context!!)

        // TA and A1 users pick a group and then students, so the group row is shown and groups are
        // fetched. Every other user picks teachers and the group row is hidden. Offline, nothing
        // is fetched and the pickers later report that no data was loaded.
        when {
            activity!!.isUserType("TA") || activity!!.isUserType("A1") -> {
                optionsLayout?.visible()
                spacer?.visible()
                if(activity?.isNetworkAvailable()!!) mViewModel.fetchGroups(address.toString())
                else toast("Please check your internet connection")
            }
            else -> {
                if (activity?.isNetworkAvailable()!!) mViewModel.fetchTeachers(address.toString())
                else toast("Please check your internet connection")
                optionsLayout?.gone()
                spacer?.gone()
            }
        }

        // With no arguments the title is "Compose". With arguments but an Action other than the
        // three below, the title is left unchanged and only the extras are stored.
        arguments?.let { nav ->

            subject = nav.getString("Subject")
            toAddress = nav.getString("To")
            body = nav.getString("Body")


            when {
                // Forward leaves To and sender empty, so a picker must run before sending. For
                // example, the subject "Exam" becomes "Fwd:Exam", with no space after the colon.
                nav.getString("Action") == "Forward" -> {
                    title = "Forward"
                    subjectField?.setText("Fwd:$subject")
                    bodyField?.setText("\n--------Forwarded Message-------\n$body")
                }
                // For example, To "a@b" with subject "Exam" gives "Re:Exam", a To field of "a@b",
                // and a body that starts with a blank line and then "a@b wrote:".
                nav.getString("Action") == "Reply" -> {
                    title = "Reply"
                    subjectField?.setText("Re:$subject")
                    toField?.text = toAddress
                    // The address replied to is the first mail's sender, the teacher's address
                    // that every picker sets as sender; the reply keeps it.
                    sender = toAddress ?: ""
                    bodyField?.setText("\n$toAddress wrote:\n$body")
                }
                // Only the original sender goes into To. Cc and bcc stay empty, as they are in
                // Reply.
                nav.getString("Action") == "ReplyAll" -> {
                    title = "Reply all"
                    subjectField?.setText("Re:$subject")
                    toField?.text = toAddress
                    sender = toAddress ?: ""
                    bodyField?.setText("\n--------Forwarded Message-------\n$body")
                    bodyField?.setText("\n$toAddress wrote:\n$body")
                }
                else -> Unit
            }
        } ?: run {
            title = "Compose"
        }

        // Picking a group only writes its name into lblToGroup. showStudentPicker reads that label
        // text to decide whether students may be picked.
        optionsLayout?.setOnClickListener {
            if (groupMap.isEmpty()) toastRes(R.string.msg_fetch_activity)
            else MaterialDialog(context!!).show {
                title(res = R.string.dialog_title_select_groups)
                listItems(items = groupMap.keys.toList(), waitForPositiveButton = false) { dialog, index, _ ->
                    dialog.dismiss()
                    requireView().findViewById<TextView>(R.id.lblToGroup).run {
                        text = groupMap.keys.toList()[index]
                    }
                }
                negativeButton(res = R.string.cancel)
            }
        }

        // the picker depends on the user type
        toField?.setOnClickListener {
            // Each field passes itself and its slot name, so the picker writes the chosen address
            // back into the field that was tapped.
            if (activity!!.isUserType("TA") || activity!!.isUserType("A1")) showStudentPicker(toField!!, "to")
            else showTeacherPicker(toField!!, "to")
        }

        ccField?.setOnClickListener {
            if (activity!!.isUserType("TA") || activity!!.isUserType("A1")) showStudentPicker(ccField!!, "cc")
            else showTeacherPicker(ccField!!, "cc")
        }

        bccField?.setOnClickListener {
            if (activity!!.isUserType("TA") || activity!!.isUserType("A1")) showStudentPicker(bccField!!, "bcc")
            else showTeacherPicker(bccField!!, "bcc")
        }



        return rootView
    }

    /**
     * @param type Possible value 1. to, 2. cc, 3. bcc
     * Only called for the user types "TA" and "A1"
     */
    private fun showStudentPicker(view: TextView, type: String) {
        when {
            // Opens only after the group label shows something other than "Select group", which
            // the group dialog above sets.
            requireView().findViewById<TextView>(R.id.lblToGroup).text != "Select group" -> {
                when {
                    studentMap.isEmpty() -> toastRes(R.string.msg_fetch_students)
                    else -> MaterialDialog(context!!).show {
                        // The callback's third argument is the chosen text, which serves as the
                        // map key, so index is not used. Every pick also resets sender to that
                        // student's teacherMail, so the last pick in any slot decides the sender.
                        listItems(items = studentMap.keys.toList(), waitForPositiveButton = false) { _, index, studentName ->
                            when (type) {
                                "to" -> {
                                    // If the student has no studentMail, toAddress is null and the
                                    // field shows empty text, so sending is then refused.
                                    toAddress = studentMap[studentName]?.studentMail
                                    view.text = toAddress
                                    sender = studentMap[studentName]?.teacherMail ?: ""
                                }
                                "cc" -> {
                                    cc = studentMap[studentName]?.studentMail ?: ""
                                    view.text = cc
                                    sender = studentMap[studentName]?.teacherMail ?: ""
                                }
                                "bcc" -> {
                                    bcc = studentMap[studentName]?.studentMail ?: ""
                                    view.text = bcc
                                    sender = studentMap[studentName]?.teacherMail ?: ""
                                }
                            }
                        }
                        negativeButton(res = R.string.cancel) { it.dismiss() }
                    }
                }
            }
            else -> toast("Please select a group")
        }
    }

    /**
     * @param type Possible value 1. to, 2. cc, 3. bcc
     * Only called for user types other than "TA" and "A1"
     */
    private fun showTeacherPicker(view: TextView, type: String) {
        // Here the sender becomes the chosen teacher's own teacherMail, so for "to" the sender and
        // the recipient are the same address.
        when {
            teacherMap.isEmpty() -> toastRes(R.string.msg_fetch_teachers)
            else -> MaterialDialog(context!!).show {
                listItems(items = teacherMap.keys.toList(), waitForPositiveButton = false) { _, index, teacherName ->
                    when (type) {
                        "to" -> {
                            toAddress = teacherMap[teacherName]?.teacherMail
                            view.text = toAddress
                            sender = teacherMap[teacherName]?.teacherMail ?: ""
                        }
                        "cc" -> {
                            cc = teacherMap[teacherName]?.teacherMail ?: ""
                            view.text = cc
                            sender = teacherMap[teacherName]?.teacherMail ?: ""
                        }
                        "bcc" -> {
                            bcc = teacherMap[teacherName]?.teacherMail ?: ""
                            view.text = bcc
                            sender = teacherMap[teacherName]?.teacherMail ?: ""
                        }
                    }
                }
                negativeButton(res = R.string.cancel) { it.dismiss() }
            }
        }
    }

    /**
     * Supplies the action_send item that onOptionsItemSelected handles.
     */
    override fun getMenu() = R.menu.menu_send
    override fun getLayout(): Int = 0

    /**
     * Sending needs a non-blank-string To field and then builds exactly one draft. The network
     * check comes after the draft is built, and true is returned whether or not sendMail runs.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.action_send -> {
                when {
                    // Only the exact empty string is refused, so a To field holding just spaces
                    // passes this check.
                    toField!!.text.toString() == "" -> Toast.makeText(activity, "Add at least one recipient", Toast.LENGTH_SHORT).show()
                    else -> {
                        val list = ArrayList<MailDraft>()
                        val draft = MailDraft()
                        draft.time = ""
                        // Taken from the field rather than toAddress, so an address prefilled by
                        // Reply is sent even when no picker ran.
                        draft.to = toField!!.text.toString()
                        draft.cc = cc
                        draft.body = bodyField!!.text.toString()
                        draft.bcc = bcc
                        draft.date = ""
                        draft.sender = sender
                        // senderId and userId both come from getUserId, and instituteId comes from
                        // getInstituteCode rather than the institute id used to fetch recipients.
                        draft.senderId = session!!.getUserId().toString()
                        draft.subject = subjectField!!.text.toString()
                        draft.attachment = ""
                        // time, date and attachment are sent empty and status is sent as 0.
                        draft.status = 0
                        draft.instituteId = session!!.getInstituteCode().toString()
                        draft.userId = session!!.getUserId().toString()
                        draft.userName = session!!.getUserName()

                        list.add(draft)
                        when {
                            activity?.isNetworkAvailable()!! -> mViewModel.sendMail(
                                list
                            )
                            else -> toast("Please check your Internet connection")
                        }

                    }
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
    /**
     * Contents are replaced rather than the map reassigned, so the maps keep the same instances. A
     * null emission throws here at the cast, and in teacherMapObserver at !!.
     */
    private val studentMapObserver = Observer<Map<String, Student>> { nop ->
        studentMap.run {
            clear()
            putAll(nop as Map<String, Student>)
        }
    }
    private val teacherMapObserver = Observer<Map<String, Teacher>> { teacherMapList ->
        teacherMap.run {
            clear()
            this.putAll(teacherMapList!!)
        }
    }
    private val groupMapObserver = Observer<Map<String, Detail>> { nop ->
        groupMap.run {
            clear()
            putAll(nop as Map<String, Detail>)
        }
    }
    /**
     * Any emission counts as success, and the body is not read. The fragment is removed from the
     * container only when it is the one currently shown there, and then onBackPressed runs.
     */
    private val sentObserver = Observer<ResponseBody> {
        Toast.makeText(activity, "Message Sent", Toast.LENGTH_SHORT).show()
        val currentFragment = activity?.supportFragmentManager?.findFragmentById(R.id.container)
        if (currentFragment is ComposeMailFragment) {
            activity?.supportFragmentManager?.beginTransaction()
                ?.remove(currentFragment)
                ?.commit()
        }
        onBackPressed()
    }
    override fun onStart() {
        super.onStart()
    }

    @SuppressLint("RestrictedApi")
    override fun onStop() {
        super.onStop()
        // the host is expected to be a MailTypesActivity
        activity as MailTypesActivity
    }

    /**
     * The message id is ignored, and the back stack is popped at once, so any call leaves this
     * screen.
     */
    override fun showMessage(mssg: Int) {
        Toast.makeText(activity, "", Toast.LENGTH_SHORT).show()
        fragmentManager?.popBackStackImmediate();
    }

    /**
     * Does nothing, so no progress is shown while a fetch or a send is running.
     */
    override fun isProcessing(bool: Boolean) {}

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
