package app.curriculum.data

/** The curriculum's activity is the content model's one (nested types are imported from there). */
typealias ActivityItem = app.content.model.ActivityItem
