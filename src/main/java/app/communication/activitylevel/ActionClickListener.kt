/*
 * Forwards a click on a view to the handler's action callback, passing the LevelModule captured
 * when the listener was built.
 */
package app.communication.activitylevel

import android.view.View
import app.model.LevelModel.LevelModule
import levels.adapter.ActionHandler

class ActionClickListener(val handler: ActionHandler,
                          val item: LevelModule) : View.OnClickListener {

    override fun onClick(view: View?) {
        handler.action.invoke(item)
    }
}
