/*
 * Keeps a student's selected flag equal to its checkbox's checked state whenever the box is
 * toggled.
 */
package app.groupstudent.ui

import android.widget.CompoundButton
import app.model.student.details.Student

class SelectionChangeListener(
    private val student: Student
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        student.selected = isChecked
    }
}
