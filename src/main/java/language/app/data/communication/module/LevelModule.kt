/*
 * Names the nested LevelModel.LevelModule type directly in this package.
 */
package language.app.data.communication.module

typealias LevelModule = app.model.LevelModel.LevelModule
