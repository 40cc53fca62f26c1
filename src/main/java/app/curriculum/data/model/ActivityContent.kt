/*
 * Alias exposing ActivityContent under the curriculum data model package.
 */
package app.curriculum.data.model

typealias ActivityContent = app.content.model.ActivityItem.ActivityContent
