/*
 * Binds one assessment to a view and passes that assessment to the given action on each click.
 */
package app.garrilor.assessment

import android.view.View
import app.library.data.Assessment

class ItemClickListener(
    private val item: Assessment,
    private val clickAction: (Assessment) -> Unit
) : View.OnClickListener {

    override fun onClick(v: View) {
        clickAction.invoke(item)
    }
}
