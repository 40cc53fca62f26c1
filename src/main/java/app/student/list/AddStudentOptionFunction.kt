/*
 * Handles a choice from a list dialog of ways to add a student. The option text decides which
 * screen ActivityLauncher opens from the fragment's host activity, and then the dialog closes.
 */
package app.student.list

import app.common.navigation.ActivityLauncher
import com.afollestad.materialdialogs.MaterialDialog
import com.brasaren.language.ui.manage.addstudent.AddStudentActivity
import com.brasaren.language.ui.manage.addstudent.ManuallyAddStudentActivity

class AddStudentOptionFunction(
    private val fragment: StudentListFragment

) : (MaterialDialog, Int, CharSequence) -> Unit {
    override fun invoke(dialog: MaterialDialog, ix: Int, option: CharSequence) {
        // The match is on exact text, and every other option opens the manual-entry screen.
        if (option == "Phone Contacts") {
            // A null activity means nothing is launched, but the dialog is still dismissed.
            fragment.activity?.let {
                ActivityLauncher.start(it, AddStudentActivity::class.java)
            }
        } else {
            fragment.activity?.let {
                ActivityLauncher.start(it, ManuallyAddStudentActivity::class.java)
            }
        }
        dialog.dismiss()
    }

}
