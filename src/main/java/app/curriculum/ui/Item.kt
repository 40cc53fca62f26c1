/*
 * Pairs an activity and its contents with their group's ordinal.
 */
package app.curriculum.ui

import app.content.model.ActivityItem
import app.content.model.ActivityItem.ActivityContent

data class Item(
        val groupOrdinal: Int,
        val activity: ActivityItem,
        val contents: List<ActivityContent>
)
