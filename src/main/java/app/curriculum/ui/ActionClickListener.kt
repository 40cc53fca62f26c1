/*
 * Forwards a view tap to the given click action, passing it the activity and content fixed when
 * the listener was built.
 */
package app.curriculum.ui

import android.view.View
import app.content.model.ActivityItem
import app.content.model.ActivityItem.ActivityContent

class ActionClickListener(
        private val clickAction: CurriculumAdapter.ClickAction,
        private val activity: ActivityItem,
        private val content: ActivityContent
) : View.OnClickListener {
    override fun onClick(v: View?) {
        clickAction.action(activity, content)
    }
}
