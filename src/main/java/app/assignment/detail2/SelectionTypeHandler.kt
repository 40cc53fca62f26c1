/*
 * Reacts to the choice of assigning by group or by student. "Group" opens a multi-choice dialog
 * over the group names, and GroupSelectionHandler handles the confirmed selection. Any other
 * choice opens a near-full-screen student picker. Its list, search box and button are wired to
 * StudentSearchWatcher and StudentSelectionConfirmListener. Those two share state only through the
 * fragment: uploadItems is refilled here, and uploadController is built on it before either of
 * them runs.
 */
package app.assignment.detail2

import android.app.Dialog
import android.view.Window
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.student.common.CourseRepository
import app.student.common.model.SelectableStudent
import app.util.toast
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsMultiChoice
import com.brasaren.language.R
import com.google.android.material.button.MaterialButton

class SelectionTypeHandler(private val fragment: AssignmentDetailFragment) : (MaterialDialog, Int, CharSequence) -> Unit {

    override fun invoke(dialog: MaterialDialog, index: Int, chosen: CharSequence) {
        val text = chosen.toString()
        // Only the exact text "Group" takes this branch; every other item opens the student
        // picker.
        if (text == "Group") {
            if (fragment.instituteGroupList.isNotEmpty()) {
                fragment.dialog = MaterialDialog(fragment.context!!)
                    .title(R.string.dialog_title_select_groups)
                    .listItemsMultiChoice(items = fragment.instituteGroupList.keys.toList(), waitForPositiveButton = true, selection = GroupSelectionHandler(fragment))
                    .positiveButton(R.string.choose)
            } else {
                fragment.toast("No group found")
            }
            fragment.dialog?.show()
        } else {
            if (fragment.instituteStudentList.isNotEmpty()) {
                val fileNames = fragment.instituteStudentList.keys.toList()
                val studentsByName = fragment.instituteStudentList
                val dialog = Dialog(fragment.activity!!)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                // Width is 90% and height 99% of the screen, so a 1080 x 2160 display gives 972 x
                // 2138 pixels; setLayout is applied after setContentView.
                val width = (fragment.resources.displayMetrics.widthPixels * 0.90).toInt()
                val height = (fragment.resources.displayMetrics.heightPixels * .99).toInt()
                dialog.setContentView(R.layout.activity_alladdstudent)
                dialog.window?.setLayout(width, height)
                dialog.setCanceledOnTouchOutside(false)
                val btnAddStudents = dialog.findViewById(R.id.addstudents) as MaterialButton
                val edtSearch = dialog.findViewById(R.id.edt_Search) as EditText
                val uploadStudentRecyclerview: RecyclerView? = dialog.findViewById(R.id.uploadstudentrecyclerview) as RecyclerView

                // uploadItems is cleared and refilled with one entry per student name, each with
                // an empty number. The search watcher filters this same list.
                fragment.uploadItems?.clear()

                fileNames.forEach {
                    val model = SelectableStudent()
                    model.name = it
                    model.number = ""
                    fragment.uploadItems?.add(model)
                }
                btnAddStudents.text = "Select Students"

                // The listener gets the name-to-student map so it can turn selected names back
                // into Student objects.
                btnAddStudents.setOnClickListener(StudentSelectionConfirmListener(fragment, dialog, studentsByName))
                // uploadController is built on the refilled uploadItems. It is assigned before any
                // text change can reach the watcher, which dereferences it with !!.
                fragment.uploadController = CourseRepository(fragment.activity!!, fragment.uploadItems)
                uploadStudentRecyclerview!!.adapter = fragment.uploadController
                uploadStudentRecyclerview!!.layoutManager = LinearLayoutManager(fragment.activity)
                edtSearch.hint = "Search Students..."
                edtSearch!!.addTextChangedListener(StudentSearchWatcher(fragment))
                dialog.show()

            } else {
                fragment.toast("No students found")
            }
        }
    }
}
