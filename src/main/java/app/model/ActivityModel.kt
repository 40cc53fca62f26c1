/*
 * Re-exports app.main.model.ActivityModel under this package name.
 */
package app.model

typealias ActivityModel = app.main.model.ActivityModel
