/*
 * Click listener that passes one student assignment to a shared click action.
 */
package app.assignment.detail2

import android.view.View
import app.data.response.StudentAssignment
import app.common.ClickAction

/**
 * The item is fixed when the listener is built, so the clicked view itself is ignored.
 */
class ItemClickListener(private val action: ClickAction, private val item: StudentAssignment) : View.OnClickListener {
    override fun onClick(view: View?) {
        action.onItemClick.invoke(item)
    }
}
