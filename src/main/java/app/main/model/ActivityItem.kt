/*
 * Re-exports the common ActivityItem model under this package name.
 */
package app.main.model

typealias ActivityItem = com.brasaren.common.model.ActivityItem
