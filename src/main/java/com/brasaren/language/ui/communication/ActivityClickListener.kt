/*
 * Bound to one holder and one item; the clicked view argument is ignored.
 */
package com.brasaren.language.ui.communication

import android.view.View
import app.main.model.ActivityItem

/** Forwards a module row click to its view holder's itemClick with the row's activity. */
class ActivityClickListener(val holder: ModuleFragment.ActivityAdapter.ActivityViewHolder, val item: ActivityItem) : View.OnClickListener {
    override fun onClick(view: View?) = holder.itemClick(item)
}
