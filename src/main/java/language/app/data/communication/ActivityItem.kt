/*
 * Exposes the shared ActivityItem model type under this package's name.
 */
package language.app.data.communication

typealias ActivityItem = com.brasaren.common.model.ActivityItem
