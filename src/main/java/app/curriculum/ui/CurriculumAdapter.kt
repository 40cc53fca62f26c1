package app.curriculum.ui

import app.curriculum.data.ActivityItem
import app.curriculum.data.ActivityItem.ActivityContent

/** Holds the click action type ActionClickListener calls (CurriculumFragment binds its rows itself). */
object CurriculumAdapter {
    fun interface ClickAction {
        fun action(activity: ActivityItem, content: ActivityContent)
    }
}
