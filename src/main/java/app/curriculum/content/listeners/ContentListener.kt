/*
 * Callback for a contents load: the list on success, the throwable on failure.
 */
package app.curriculum.content.listeners

import app.content.model.ActivityItem.ActivityContent

/** Told the contents of the activity picked, or why they could not be loaded. */
interface ContentListener {
    fun onContentLoaded(contents: List<ActivityContent>)
    fun onContentFailed(error: Throwable)
}
