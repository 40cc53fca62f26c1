/*
 * Extension properties mapping DashboardItem onto a title, an activity id and an ordinal.
 * Non-numeric ids give ordinal 0.
 */
package app.dashboard2

import lang.app.core.feature.dashboard.model.DashboardItem

val DashboardItem.title: String get() = name
val DashboardItem.activityId: String get() = id
val DashboardItem.ordinal: Int get() = id.toIntOrNull() ?: 0
