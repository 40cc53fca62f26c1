/*
 * Focuses the title field and asks the input method to show the keyboard. SHOW_IMPLICIT is only a
 * request, which the system may decline.
 */
package com.brasaren.language.ui.assignment.teachercontent

import android.content.Context
import android.view.inputmethod.InputMethodManager
import kotlinx.android.synthetic.main.activity_create_assignment.*

/** Puts the cursor in the title field with the keyboard up. */
fun TeacherContentActivity.startAutoCompleteTextView() {
    txtAssignmentTitle.requestFocus()
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .showSoftInput(txtAssignmentTitle, InputMethodManager.SHOW_IMPLICIT)
}
