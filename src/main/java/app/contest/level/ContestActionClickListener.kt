/*
 * Click listener that passes its fixed ContestLevel to the view holder's itemClick, whichever view
 * was clicked.
 */
package app.contest.level

import android.view.View
import app.contest.level.ContestLevelFragment.LevelAdapter.LevelViewHolder
import app.contest.model.ContestLevel

class ContestActionClickListener(
    val action: LevelViewHolder,
    val item: ContestLevel
) : View.OnClickListener {

    override fun onClick(v: View?) {
        action.itemClick(item)
    }
}
