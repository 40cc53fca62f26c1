/*
 * Re-exports the common ActivityStatus type under this package name.
 */
package app.main.model.activity

typealias ActivityStatus = com.brasaren.common.model.ActivityItem.ActivityStatus
