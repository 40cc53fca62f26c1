/*
 * Nested serializable models: a section holds content items, and each item has an id and a title
 * with defaults.
 */
package app.language.main.data.activities.model

import java.io.Serializable

/** An activity of the syllabus; its sections hold the contents a mock test is made from. */
class ActivityItem {
    class Section(val contents: List<ContentItem> = emptyList()) : Serializable {
        class ContentItem(val id: String = "", val title: String = "") : Serializable
    }
}
