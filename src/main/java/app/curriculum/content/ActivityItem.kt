/*
 * Names the content model's ActivityItem in this package.
 */
package app.curriculum.content

typealias ActivityItem = app.content.model.ActivityItem
