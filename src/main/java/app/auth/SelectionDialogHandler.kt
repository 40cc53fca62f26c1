/*
 * Handles a pick from a list dialog by running a course-assignment flow on the fragment's shared
 * state. "Group" opens a multi-choice dialog of the itemMap names, and confirmed names add their
 * groups to fragment.items. Any other text opens a large custom dialog where students from
 * courseMap can be searched and selected, and the selected students are added to fragment.courses.
 * Both paths build a CourseAssignment: the group path sets isGroup "y" and fills groupIds, the
 * student path sets "n" and fills studentIds. The assignment is sent through
 * mViewModel.assignCourse only when the network is available, and a toast is shown otherwise.
 */
package app.auth

import android.app.Dialog
import android.view.View
import android.view.Window
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.course.CourseAssignment
import app.util.ViewUtils
import app.helpers.TextFormat
import app.student.common.CourseRepository
import app.student.common.model.SelectableStudent
import app.util.SessionUtils
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsMultiChoice
import com.brasaren.language.R
import com.google.android.material.button.MaterialButton
import java.util.ArrayList

internal class SelectionDialogHandler(private val fragment : CourseContentFragment) : Function3<MaterialDialog, Int, CharSequence, Unit>{

    override fun invoke(p1: MaterialDialog, index: Int, text: CharSequence) {

        // The match is exact, so any text other than "Group", including "Student", takes the
        // student branch.
        if (text == "Group") {
            if (!fragment.itemMap.keys.isNullOrEmpty()) {
                // The dialog is stored on the fragment so that the show() call below can reach it.
                // Because waitForPositiveButton is true, the callback runs once, when the choose
                // button is pressed, not on each tick.
                fragment.dialog = MaterialDialog(fragment.context!!)
                    .title(R.string.dialog_title_select_groups)
                    .listItemsMultiChoice(
                        items = fragment.itemMap.keys.toList(),
                        waitForPositiveButton = true
                    ) { _, _, updatedItems -> updatedItems.apply {

                            // Names missing from itemMap are skipped. fragment.items is only
                            // appended to here, so groups confirmed in earlier dialogs stay in it
                            // and their ids are sent again. For example, confirming A and then B
                            // sends A and B the second time.
                            updatedItems.forEach {

                                if (fragment.itemMap.containsKey(it))
                                    fragment.itemMap[it]?.let {group ->   fragment.items.add(group)   }
                            }

                            val groupIds: MutableList<Int> = ArrayList()
                            val studentIds: MutableList<Int> = ArrayList()

                            groupIds.clear()
                            studentIds.clear()

                            fragment.items.forEach { group ->   groupIds.add(group.id)  }

                            // Only the course, institution, teacher, groupIds and isGroup fields
                            // carry data. studentIds stays empty on this path, and the fee and
                            // payment fields are set to empty strings or zero.
                            val data = CourseAssignment().apply {

                                assignCourseFees = ""
                                // If the course id argument is missing, getLong gives 0.
                                courseId = fragment.arguments!!.getLong(
                                    CourseContentFragment.ARG_COURSE_ID
                                ).toInt()
                                discount = 0
                                discountGiven = ""
                                this.groupIds = groupIds
                                isGroup = "y"
                                institutionId = SessionUtils.getInstitutionId(fragment.activity!!)
                                paymentMode = ""
                                purchaseOn = ""
                                installmentCount = 0
                                paymentType = ""
                                teacherId = SessionUtils.getTeacherId(fragment.activity!!)
                                this.studentIds = studentIds
                            }

                            // The network is checked when the choice is confirmed, not when the
                            // dialog opens.
                            if (ViewUtils.isNetworkAvailable(fragment.activity!!))
                                fragment.mViewModel?.assignCourse(data)
                            else
                                ViewUtils.showToast(fragment, R.string.err_no_internet)
                        } }
                    .positiveButton(R.string.choose)
            }
            else
                ViewUtils.showTextToast(fragment, "No group found")
            // This runs after either outcome of the emptiness check. With an empty itemMap it
            // shows whatever dialog fragment.dialog already holds, if any.
            fragment.dialog?.show()
        }
        else {

            if (!fragment.courseMap.keys.isNullOrEmpty()) {

                val activity = fragment.activity!!
                val studentNames = fragment.courseMap.keys.toList()
                val studentMap = fragment.courseMap
                val dialog = Dialog(activity)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                // The dialog covers nearly the whole screen
                val width = (fragment.resources.displayMetrics.widthPixels * 0.9).toInt()
                val height = (fragment.resources.displayMetrics.heightPixels * 0.99).toInt()
                dialog.setContentView(R.layout.activity_alladdstudent)
                dialog.window?.setLayout(width, height)
                // Outside taps do not close the dialog. It is dismissed only when a selection is
                // confirmed.
                dialog.setCanceledOnTouchOutside(false)
                val button = dialog.findViewById<View>(R.id.addMembers) as MaterialButton
                val searchField = dialog.findViewById<View>(R.id.searchBar) as EditText
                val recyclerView = dialog.findViewById<View>(R.id.all_student_list) as RecyclerView

                // The list is rebuilt from courseMap's keys on every open, so the adapter shows
                // the current names with empty subtitles.
                fragment.selectableStudents?.clear()
                studentNames.forEach { name ->
                    val student = SelectableStudent()
                    student.name = name
                    student.subtitle = ""
                    fragment.selectableStudents?.add(student)
                }

                button.text = "Select Students"
                button.setOnClickListener {

                    // contentHelper is set on the line that creates the adapter, before any click
                    // can happen. The !! throws if contentHelper or its selection is null.
                    if (fragment.contentHelper?.selected?.isEmpty()!!) {
                        ViewUtils.showTextToast(fragment, "You have not selected any students")
                    } else {

                        // The selected items are reduced to names, and the names are looked up in
                        // studentMap, which is the same map as courseMap.
                        val contents = ArrayList<String>()
                        val students = fragment.contentHelper?.selected

                        students?.forEach { student -> contents.add(student.name)  }

                        dialog.dismiss()

                        contents.forEach {
                            if (studentMap.containsKey(it))
                                // fragment.courses is only appended to, so students chosen in
                                // earlier dialogs are included again in this request.
                                studentMap[it]?.let { it1 ->  fragment.courses.add(it1) }
                        }

                        val groupIds: MutableList<Int> = ArrayList()
                        val studentIds: MutableList<Int> = ArrayList()

                        groupIds.clear()
                        studentIds.clear()

                        // Each entry's ids, which may be null, are passed to TextFormat.addId
                        // together with the studentIds list to build the request's student ids.
                        fragment.courses.forEach {  student -> TextFormat.addId(student?.ids, studentIds) }

                        val data = CourseAssignment().apply {

                            assignCourseFees = ""
                            courseId = fragment.arguments!!.getLong(
                                CourseContentFragment.ARG_COURSE_ID
                            ).toInt()
                            discount = 0
                            discountGiven = ""
                            this.groupIds = groupIds
                            // This marks a student assignment. groupIds stays empty on this path.
                            isGroup = "n"
                            institutionId = SessionUtils.getInstitutionId(fragment.activity!!)
                            paymentMode = ""
                            purchaseOn = ""
                            installmentCount = 0
                            paymentType = ""
                            teacherId = SessionUtils.getTeacherId(fragment.activity!!)
                            this.studentIds = studentIds
                        }

                        if (ViewUtils.isNetworkAvailable(fragment.activity!!))
                            fragment.mViewModel?.assignCourse(data)
                        else
                            ViewUtils.showToast(fragment, R.string.err_no_internet)
                    }
                }
                // The adapter is also stored as fragment.contentHelper, which gives the button
                // handler access to the current selection.
                recyclerView.adapter = CourseRepository(activity, fragment.selectableStudents).also { fragment.contentHelper = it }
                recyclerView.layoutManager = LinearLayoutManager(activity)
                searchField.hint = "Search Students..."
                // The watcher receives the fragment, not the adapter.
                searchField.addTextChangedListener(StudentSearchWatcher(fragment))
                dialog.show()
            }
            else
                ViewUtils.showTextToast(fragment, "No students found")
        }
    }
}
