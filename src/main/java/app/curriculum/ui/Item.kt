package app.curriculum.ui

import app.curriculum.data.ActivityItem
import app.curriculum.data.ActivityItem.ActivityContent

/**
 * Holds one activity with its ordered contents, tagged with the ordinal of the group it came from.
 */
data class Item(
        val groupOrdinal: Int,
        val activity: ActivityItem,
        val contents: List<ActivityContent>
)
