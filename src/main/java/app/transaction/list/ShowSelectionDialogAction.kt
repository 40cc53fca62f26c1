/*
 * Handles the pick from a mode list: the label "Group" opens a multi-choice list of the fragment's
 * groups, and any other label opens a full-screen student picker. On the group path the list
 * callback itself builds a PaymentRequest carrying group ids. On the student path this class only
 * prepares shared fragment state: it fills fragment.selectedItems and binds them to
 * fragment.listAdapter. StudentSearchWatcher then filters that list, and
 * SubmitSelectionClickListener sends the request. Both paths read fragment.activity with !!, so
 * the fragment must be attached when a choice is made.
 */
package app.transaction.list

import android.app.Dialog
import android.view.View
import android.view.Window
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.payment.model.PaymentRequest
import app.session.getCurrentTeacherId
import app.session.getInstitutionId
import app.student.common.CourseRepository
import app.student.common.model.SelectableStudent
import app.util.isOnline
import app.util.toast
import app.util.toast as toastError
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsMultiChoice
import com.google.android.material.button.MaterialButton
import com.brasaren.language.R

/**
 * Only the text of the chosen item is used, and it must equal "Group" exactly; the dialog and
 * index are ignored.
 */
class ShowSelectionDialogAction(val fragment: WalletFragment2) : Function3<MaterialDialog, Int, String, Unit> {
    override fun invoke(dialog: MaterialDialog, index: Int, text: String) {
        if (text == "Group") {

            if (fragment.instituteGroupList.isNotEmpty()) {
                // The dialog is kept in fragment.dialog so the show call after this if/else can
                // reach it; an empty group map leaves fragment.dialog as it was.
                fragment.dialog = MaterialDialog(fragment.context!!).apply {
                    title(R.string.dialog_title_select_groups)
                    // With waitForPositiveButton set, the callback runs only when the Choose
                    // button is pressed and gets the ticked names, which are mapped back to group
                    // objects through instituteGroupList.
                    listItemsMultiChoice(items = fragment.instituteGroupList.keys.toList(), waitForPositiveButton = true) { _, _, groupNames ->
                        fragment.transactionItems.clear()
                        for (c in groupNames) {
                            // A name that maps to null is skipped by the let.
                            if (fragment.instituteGroupList.containsKey(c)) {
                                fragment.instituteGroupList[c]?.let { fragment.transactionItems.add(it) }
                            }
                        }

                        var g = java.util.ArrayList<Int>()
                        // s stays empty here, so a group request carries no student ids.
                        var s = java.util.ArrayList<Int>()

                        g.clear()
                        s.clear()
                        // Group ids come from every entry in transactionItems, which holds only
                        // the groups of this pick.
                        for (c in fragment.transactionItems) {
                            g.add(c.id)
                        }

                        val payment = PaymentRequest()
                        payment.amount = fragment.fees.toInt()
                        payment.groupIds = g
                        // The flag 1 marks a group request; the student path sends 0 with the same
                        // fields otherwise.
                        payment.isGroup = 1
                        payment.institutionId = fragment.activity!!.getInstitutionId()
                        payment.studentIds = s
                        payment.purpose = fragment.purpose
                        payment.teacherId = fragment.activity!!.getCurrentTeacherId()

                        // The request goes to the view model only when isOnline reports true;
                        // otherwise the user gets a toast and nothing is sent.
                        if (fragment.activity?.isOnline()!!) {
                            fragment.mViewModel?.askForFees(payment)
                        } else {
                            fragment.toastError(R.string.err_no_internet)
                        }
                    }
                    positiveButton(R.string.choose)
                }

            } else {
                fragment.toast("No group found")
            }

            fragment.dialog?.show()

        } else {
            if (fragment.instituteStudentList.isNotEmpty()) {
                val activity = fragment.activity!!
                Dialog(activity).apply {
                    requestWindowFeature(Window.FEATURE_NO_TITLE)
                    // The window takes 90% of the screen width and 99% of its height; a 1080 by
                    // 2400 display gives 972 by 2376 pixels.
                    val width = (fragment.resources.displayMetrics.widthPixels * 0.90).toInt()
                    val height = (fragment.resources.displayMetrics.heightPixels * 0.99).toInt()
                    setContentView(R.layout.activity_alladdstudent)
                    window?.setLayout(width, height)
                    // Touches outside the window do not close it, so a stray tap cannot drop the
                    // selection.
                    setCanceledOnTouchOutside(false)

                    val submit = findViewById<View>(R.id.done) as MaterialButton
                    submit.text = "Select Students"

                    val search = findViewById<View>(R.id.submitSearch) as EditText


                    val list = findViewById<View>(R.id.addStudent) as RecyclerView

                    // The list is rebuilt on every opening, one SelectableStudent per student name
                    // with an empty number, so search matches on names.
                    fragment.selectedItems?.clear()

                    for (name in fragment.instituteStudentList.keys) {
                        val student = SelectableStudent()
                        student.name = name
                        student.number = ""
                        fragment.selectedItems?.add(student)
                    }

                    // The listener gets this dialog to dismiss it and the name-to-student map to
                    // turn ticked names back into Student objects.
                    submit.setOnClickListener(SubmitSelectionClickListener(fragment,this, fragment.instituteStudentList))

                    // The adapter is stored on the fragment so the search watcher and the submit
                    // listener work on this same instance.
                    fragment.listAdapter = CourseRepository(activity, fragment.selectedItems)
                    list.adapter = fragment.listAdapter
                    list.layoutManager = LinearLayoutManager(activity)
                    search.hint = "Search Students..."
                    search.addTextChangedListener(StudentSearchWatcher(fragment))

                }.show()

            } else {
                fragment.toast("No students found")
            }
        }
    }
}
