/*
 * Handles a pick from a MaterialDialog list. It reports the fragment's course id to the listener
 * with "s" for the text "Student", and with "g" for any other text.
 */
package app.auth

import com.afollestad.materialdialogs.MaterialDialog

internal class AssignTypeHandler(private val fragment : CourseContentFragment) : Function3<MaterialDialog, Int, CharSequence, Unit>{

    override fun invoke(p1: MaterialDialog, index: Int, text: CharSequence) {
        if (text == "Student")
            fragment.listener?.onAssignmentClick(fragment.arguments!!.getLong(CourseContentFragment.ARG_COURSE_ID), "s")
        else
            fragment.listener?.onAssignmentClick(fragment.arguments!!.getLong(CourseContentFragment.ARG_COURSE_ID), "g")
    }
}
