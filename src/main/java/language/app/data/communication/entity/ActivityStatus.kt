/*
 * Names the shared ActivityItem.ActivityStatus nested type directly in this package.
 */
package language.app.data.communication.entity

typealias ActivityStatus = com.brasaren.common.model.ActivityItem.ActivityStatus
