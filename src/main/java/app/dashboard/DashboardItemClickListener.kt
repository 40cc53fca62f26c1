/*
 * Click listener that ties one tile's DashboardMenu to its view holder, so a tap forwards that
 * menu to itemClick.
 */
package app.dashboard

import android.view.View
import app.dashboard2.DashboardMenu

/** Hands the tapped tile's menu to the grid's click callback. */
class DashboardItemClickListener(
    private val holder: DashboardFragment2.DashboardAdapter.DashboardViewHolder,
    private val menu: DashboardMenu
) : View.OnClickListener {
    override fun onClick(view: View?) = holder.itemClick(menu)
}
