/*
 * Opens the media viewer for one content row, passing the fragment's dashboard item and the tapped
 * content as the activity and content extras.
 */
package app.curriculum.ui

import android.view.View
import app.content.model.ActivityItem
import app.content.model.ActivityItem.ActivityContent
import app.content.model.ActivityItem.ActivityGroup.GroupContent
import com.brasaren.language.ui.viewer.MediaActivity
import app.dashboard2.ordinal
import app.dashboard2.title
import org.jetbrains.anko.startActivity

class ContentClickListener(private val fragment: GrammarWritingFragment, private val content : GroupContent) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Only the ordinal and title are copied, and the third argument and the four trailing
        // content fields stay null.
        val activity: ActivityItem = ActivityItem(fragment.mDashboardActivity.ordinal, fragment.mDashboardActivity.title, null)
        val activityContent : ActivityContent = ActivityContent(content.title, content.contentId,null, null, null, null)
        // Does nothing once the fragment is no longer attached to a context.
        fragment.context?.let { it.startActivity<MediaActivity>(
                "com.brasaren.language:EXTRA_ACTIVITY" to activity,
                "com.brasaren.language:EXTRA_ACTIVITY_CONTENT" to activityContent
        ) }
    }
}
