/*
 * Fills the search dialog's result list with the fragment's students when the dialog callback
 * runs. With the chkSearchAll box ticked it lists every entry in fragment.allStudents. Otherwise
 * it first rebuilds fragment.filteredStudents from the entries whose class and board match the
 * selected group. It then rebuilds fragment.dialogItems and installs a new CourseRepository
 * adapter on the list, or hides the list and shows a toast when there is nothing to show.
 */
package app.groupstudent.ui

import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import app.student.common.CourseRepository
import app.student.common.list.SelectableStudent
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.language.R
import app.util.ViewUtils

class SearchDialogHandler(
    private val fragment: GroupStudentFragment,
    private val resultList: RecyclerView
) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        // If the dialog has no custom view, the handler does nothing.
        ViewUtils.getCustomView(dialog)?.let { view ->
            val checkBox = view.findViewById<CheckBox>(R.id.chkSearchAll)
            val isChecked = checkBox.isChecked
            if (isChecked) {
                if (!fragment.allStudents.isNullOrEmpty()) {
                    fragment.dialogItems?.clear()
                    fragment.allStudents.forEach { input ->
                        val data = SelectableStudent().apply {
                            id = input.id
                            // For board A and class 5 this gives "Board: A, Class: 5".
                            label = "Board: ".toString() + input.board + ", Class: " + input.className
                        }
                        fragment.dialogItems?.add(data)
                    }
                    ViewUtils.show(resultList)
                    // A fresh adapter is built on each run and stored on the fragment, then set on
                    // the list.
                    fragment.dialogAdapter = CourseRepository(fragment.activity, fragment.dialogItems)
                    resultList.adapter = fragment.dialogAdapter
                } else {
                    ViewUtils.hide(resultList)
                    ViewUtils.showToast(fragment, "No Students available")
                }
            } else {
                // Cleared first so matches from an earlier run don't pile up; the class must equal
                // selectedGroupTitle and the board must equal selectedGroupId.
                fragment.filteredStudents.clear()
                fragment.allStudents.forEach { input ->
                    if (input.className == fragment.selectedGroupTitle &&
                        input.board == fragment. selectedGroupId)
                        fragment.filteredStudents?.add(input)
                }

                if (!fragment.filteredStudents.isNullOrEmpty()) {
                    fragment.dialogItems?.clear()
                    fragment.filteredStudents.forEach { input ->
                        val data = SelectableStudent().apply {
                            id = input.id
                            label = "Board: ".toString() + input.board + ", Class: " + input.className
                        }
                        fragment.dialogItems?.add(data)
                    }
                    ViewUtils.show(resultList)
                    fragment.dialogAdapter = CourseRepository(fragment.activity, fragment.dialogItems)
                    resultList.adapter = fragment.dialogAdapter
                } else {
                    ViewUtils.hide(resultList)
                    ViewUtils.showToast(fragment, "No Students available")
                }
            }

        }
    }
}
