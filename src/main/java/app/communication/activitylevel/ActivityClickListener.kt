/*
 * Forwards a click on a row to the view holder's itemClick callback, passing the ActivityModel
 * bound when the listener was created.
 */
package app.communication.activitylevel

import android.view.View
import app.main.model.ActivityModel

class ActivityClickListener(val handler: ActivityListFragment.ActivityAdapter.ActivityViewHolder,
                            val activity: ActivityModel) : View.OnClickListener {

    override fun onClick(view: View?) {
        handler.itemClick.invoke(activity)
    }
}
