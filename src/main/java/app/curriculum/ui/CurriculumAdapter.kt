/*
 * Namespace object holding a single-method callback that receives the tapped activity together
 * with one of its contents.
 */
package app.curriculum.ui

import app.content.model.ActivityItem
import app.content.model.ActivityItem.ActivityContent

/** Holds the click action type ActionClickListener calls (CurriculumFragment binds its rows itself). */
object CurriculumAdapter {
    fun interface ClickAction {
        fun action(activity: ActivityItem, content: ActivityContent)
    }
}
