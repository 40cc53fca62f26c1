/*
 * Updates the assignment detail screen from another thread by posting to the UI thread. Nothing
 * happens when the fragment has no activity or its view is gone; the button is only ever shown,
 * never hidden, and only when the user type isn't "S1".
 */
package app.assignment.detail

import android.widget.TextView
import app.session.SessionUtils
import app.util.show
import com.brasaren.language.R
import com.google.android.material.floatingactionbutton.FloatingActionButton

/** Shows the assessment's attachment type on the detail screen (run from its async block) and, for staff, the open button. */
fun handle(fragment: AssignmentDetailFragment, mimeType: String) {
    fragment.activity?.runOnUiThread {
        val view = fragment.view ?: return@runOnUiThread
        view.findViewById<TextView>(R.id.assignment_attachment_file_type).text = mimeType
        if (SessionUtils.getUserType(fragment.requireContext()) != "S1") view.findViewById<FloatingActionButton>(R.id.commonHorizontalFab).show()
    }
}
