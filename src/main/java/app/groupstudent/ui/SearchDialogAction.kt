/*
 * Applies the filter dialog's choice to the fragment's student list. With the search-all box
 * ticked it shows every student; otherwise it shows only those whose group title and group id both
 * match the fragment's current selections. An empty result shows the empty state instead, and
 * nothing happens if the dialog has no custom view.
 */
package app.groupstudent.ui

import android.view.View
import android.widget.CheckBox
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.getCustomView
import com.brasaren.language.R

class SearchDialogAction(
    private val fragment: GroupStudentFragment
) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        val customView = dialog.getCustomView()
        if (customView != null) {
            val chkSearchAll = (customView.findViewById<View>(R.id.chkSearchAll) as CheckBox)
            if (chkSearchAll.isChecked) {
                if (!fragment.allStudents.isNullOrEmpty()) {
                    fragment.showStudents(fragment.allStudents)
                } else {
                    fragment.showEmptyState();
                }
            } else {
                // Emptied first so matches from an earlier filter are not carried over.
                fragment.tempStudents.clear()
                fragment.allStudents.forEach {
                    if (it?.groupTitle == fragment.selectedGroupTitle && it?.groupId == fragment.selectedGroupId) {
                        fragment.tempStudents.add(it);
                    }
                }
                if (!fragment.tempStudents.isNullOrEmpty()) {
                    fragment.showStudents(fragment.tempStudents)
                } else {
                    fragment.showEmptyState();
                }
            }
        }
    }
}
