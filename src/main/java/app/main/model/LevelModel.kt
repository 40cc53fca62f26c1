/*
 * Re-exports app.model.LevelModel under this package name.
 */
package app.main.model

typealias LevelModel = app.model.LevelModel
