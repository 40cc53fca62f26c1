/*
 * Holds a callback that takes a LevelModel.LevelModule, which callers invoke with a module.
 */
package levels.adapter

import app.model.LevelModel

class ActionHandler(val action: (LevelModel.LevelModule) -> Unit)
