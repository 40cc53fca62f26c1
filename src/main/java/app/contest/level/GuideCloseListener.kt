/*
 * On click, dismisses the guide's snackbar if there is one, then finishes the guide's activity.
 */
package app.contest.level

import android.view.View

class GuideCloseListener(private val guide: GuideFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        val bar = guide.snackbar

        bar?.dismiss()
        guide.activity?.finish()
    }
}
